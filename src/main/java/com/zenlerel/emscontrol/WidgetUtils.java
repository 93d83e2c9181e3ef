/*
 * Static helpers: one builds a list divider decoration, the other looks up the name of the process
 * the code runs in.
 */
package com.zenlerel.emscontrol;

import android.app.ActivityManager;
import android.content.Context;

import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.zenlerel.commonlib.Common.Utils;

public class WidgetUtils {

    /**
     * The divider is 1dp converted to pixels, drawn in the app's main colour, with the horizontal
     * activity margin passed for both side insets. setDrawLastItem(false) leaves no line under the
     * final item.
     */
    public static DividerDecoration getDividerItme(Context context) {
        // 添加分隔线
        DividerDecoration itemDecoration = new DividerDecoration(context.getResources().getColor(R.color.abc_main_color), Utils.dip2px(context, 1), context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        itemDecoration.setDrawLastItem(false);
        return itemDecoration;
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Scans the running processes for the entry whose pid equals this process's pid. If none
        // matches, an empty string is returned.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        return "";

    }
}

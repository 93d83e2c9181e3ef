package com.zenlerel.commonlib.Common;

import android.util.Log;

/**
 * 日志输出工具
 */
public class LogPrintUtils {
    private static final String TAG = "LogPrintUtils";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

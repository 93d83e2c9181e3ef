package com.zenlerel.commonlib.Common;

import android.content.Context;
import android.content.pm.PackageManager;

public class RxDeviceUtils {

    /**
     * The versionName of this app's package, or "" when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

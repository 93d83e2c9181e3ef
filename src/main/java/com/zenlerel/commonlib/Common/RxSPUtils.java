package com.zenlerel.commonlib.Common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具：所有值存在同一个文件里。
 */
public class RxSPUtils {
    public static final String JSON_CACHE = "JSON_CACHE";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(JSON_CACHE, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    /**
     * 读取 putString 存入的内容；未存过时为 ""（供界面直接显示）
     */
    public static String getContent(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, -1);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }
}

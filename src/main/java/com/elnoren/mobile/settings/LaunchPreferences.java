/*
 * Reads and writes single long and string values in the private "launch" preferences file. Each
 * put commits at once, so the value is on disk when the call returns.
 */
package com.elnoren.mobile.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 启动记录
 */
public class LaunchPreferences {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("launch", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        // A key that was never written reads as 0.
        return prefs(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}

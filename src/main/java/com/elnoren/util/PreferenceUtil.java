/*
 * Opens the named file in private mode on each call and reads or writes one typed key. Writes use
 * apply, so they take effect in memory at once and reach disk in the background.
 */
package com.elnoren.util;

import android.content.Context;

/**
 * Reads and writes one value in a named SharedPreferences file.
 */
public class PreferenceUtil {

    /**
     * A missing key returns defValue. A key stored with another type makes SharedPreferences throw
     * ClassCastException.
     */
    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}

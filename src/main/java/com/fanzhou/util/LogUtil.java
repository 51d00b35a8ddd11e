/*
 * Debug logging through android.util.Log; the one-argument form tags each message with the shared
 * tag.
 */
package com.fanzhou.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "fanzhou";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

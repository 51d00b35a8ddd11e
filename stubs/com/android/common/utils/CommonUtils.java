/* Stand-in for the common utility library's CommonUtils (not served): the fast-click guard. */
package com.android.common.utils;

import android.os.SystemClock;

public class CommonUtils {

    private static long lastClickTime;

    /** True when this click comes within half a second of the one before. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}

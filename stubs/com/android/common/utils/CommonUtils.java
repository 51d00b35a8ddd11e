/* Stand-in for com.android.common.utils.CommonUtils (an outside utility library). */
package com.android.common.utils;

public class CommonUtils {
    private static long lastClick;

    /** True for a click within half a second of the one before, which is then ignored. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}

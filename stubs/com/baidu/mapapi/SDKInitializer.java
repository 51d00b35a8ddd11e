/* Stand-in for the Baidu map SDK's initializer (native code in the real SDK). */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Does nothing here, unlike the Baidu SDK's initialize, which loads its native code.
     */
    public static void initialize(Context context) {
    }
}

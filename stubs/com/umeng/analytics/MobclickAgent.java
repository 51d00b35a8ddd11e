/* Stand-in for the Umeng analytics SDK's event counter; events go nowhere. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /**
     * Drops events, unlike Umeng.
     */
    public static void onEvent(Context context, String eventId) {
    }
}

package com.elnoren.mobile.rss.data;

import android.app.Activity;

/**
 * The count of unread subscription updates, kept until the home page shows them.
 */
public class RssHelper {

    public static long getUnreadCount(Activity activity) {
        // Mode 0 is MODE_PRIVATE. Returns 0 when the count was never set.
        return activity.getSharedPreferences("rss", 0).getLong("unreadCount", 0L);
    }

    public static void setUnreadCount(Activity activity, long count) {
        // apply writes to disk in the background, but a read right after still sees the new value.
        activity.getSharedPreferences("rss", 0).edit().putLong("unreadCount", count).apply();
    }
}

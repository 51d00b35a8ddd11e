package com.elnoren.mobile.mobileoa.schedule;

import android.content.Context;

/**
 * 日程提醒：当前用户的日程
 */
public class ScheduleReminder {

    private static String puid;

    public static void start(Context context, String puid) {
        ScheduleReminder.puid = puid;
    }

    public static void stop(Context context) {
        puid = null;
    }
}

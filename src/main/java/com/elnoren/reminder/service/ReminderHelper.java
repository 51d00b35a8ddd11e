/*
 * Keeps the puid for the running reminders: start stores it and stop clears it.
 */
package com.elnoren.reminder.service;

import android.content.Context;

/**
 * 提醒：当前用户的提醒
 */
public class ReminderHelper {

    /**
     * Null until start runs, and again after stop.
     */
    private static String puid;

    public static void start(Context context, String puid) {
        ReminderHelper.puid = puid;
    }

    public static void stop(Context context) {
        puid = null;
    }
}

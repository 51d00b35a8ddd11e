/*
 * Posts one notification at login with the number of schedule reminders due for the current
 * account, and removes it at logout. start counts them through ScheduleDao and returns early when
 * none are due. Otherwise it makes sure the channel exists and posts a notification that opens the
 * schedule screen. stop clears the static puid and cancels that same notification id.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.ActivityLauncher;
import com.elnoren.study.account.AccountManager;

/**
 * 日程提醒：当前用户的日程
 * At login the user's due schedules are counted; when there are some a notification says so and
 * opens the schedule. Logout takes it away.
 */
public class ScheduleReminder {

    private static final String CHANNEL_ID = "schedule";
    /**
     * The id is fixed, so each start replaces the earlier notification instead of adding another,
     * and stop can cancel it.
     */
    private static final int NOTIFICATION_ID = 1001;

    private static String puid;

    public static void start(Context context, String puid) {
        ScheduleReminder.puid = puid;
        int count = ScheduleDao.getInstance(context).countDueReminders(AccountManager.peekInstance().getCurrentAccount().getUid());
        // When nothing is due, nothing is posted, and an earlier notification stays as it is.
        if (count <= 0) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 on; creating a channel again with the same id does not add a
        // second one.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.schedule_reminder_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = ActivityLauncher.createIntent(context, new Intent(context, ScheduleFragment.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.schedule_reminder_title))
                .setContentText(context.getString(R.string.schedule_reminder_text, count))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    public static void stop(Context context) {
        puid = null;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}

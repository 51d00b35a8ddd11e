/*
 * Keeps one shared instance that only remembers the handler given to start and forgets it in stop,
 * which then calls the callback's onPostExecute with null when a callback is given.
 * cancelNotifications removes every notification this app has posted.
 */
package com.elnoren.mobile.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.fanzhou.task.TaskCallback;

/**
 * 推送
 */
public class PushManager {

    private static final PushManager instance = new PushManager();

    private PushStartHandler handler;

    public static PushManager getInstance() {
        return instance;
    }

    public void start(Context context, PushStartHandler handler) {
        this.handler = handler;
    }

    public void stop(Context context, TaskCallback callback) {
        handler = null;
        if (callback != null) {
            callback.onPostExecute(null);
        }
    }

    /** Clears the push notifications the app shows. */
    public void cancelNotifications(Activity activity) {
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}

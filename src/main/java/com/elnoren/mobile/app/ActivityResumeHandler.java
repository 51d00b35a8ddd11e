/*
 * One shared instance records, through onResumed, the last activity reported as resumed.
 */
package com.elnoren.mobile.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity the user sees.
 */
public class ActivityResumeHandler {

    private static final ActivityResumeHandler instance = new ActivityResumeHandler();

    /**
     * Held weakly so that a recorded activity can still be garbage-collected after it is
     * destroyed.
     */
    private WeakReference<Activity> resumed;

    public static ActivityResumeHandler getInstance() {
        return instance;
    }

    public void onResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }
}

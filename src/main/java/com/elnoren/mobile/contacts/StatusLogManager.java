package com.elnoren.mobile.contacts;

import android.app.Activity;

/**
 * Reports the user's status after a login.
 */
public class StatusLogManager {

    private final Activity activity;

    /**
     * The manager keeps a strong reference to this activity for as long as the manager lives.
     */
    public StatusLogManager(Activity activity) {
        this.activity = activity;
    }

    public void report(String status) {
    }
}

package com.elnoren.mobile.contacts;

import android.app.Activity;

/**
 * Reports the user's status after a login.
 */
public class StatusLogManager {

    public StatusLogManager(Activity activity) {
    }

    public void report(String status) {
    }
}

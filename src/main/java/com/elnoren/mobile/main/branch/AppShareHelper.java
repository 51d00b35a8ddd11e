/*
 * Shares the app's name as plain text by starting the system share chooser from the given
 * activity.
 */
package com.elnoren.mobile.main.branch;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.R;

/**
 * Shares the app through the system's share sheet.
 */
public class AppShareHelper {

    private final Activity activity;

    public AppShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
        // Wrapping the intent in a chooser shows the app picker every time; the null title leaves
        // the chooser's default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}

package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Carries out a one-key operation (the extra "oneKeyOperationItem"); its result holds the extra
 * "msg" for the page that asked.
 */
public class OneKeyOperationActivity extends Activity {

    /**
     * The bundle's extras, oneKeyOperationItem among them, go over unchanged. The answer comes
     * back under requestCode with the extra msg.
     */
    public static void start(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, OneKeyOperationActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }
}

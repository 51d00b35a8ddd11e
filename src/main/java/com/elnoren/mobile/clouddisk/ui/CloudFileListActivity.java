package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * The user's cloud disk files; extra "args" may carry the "editMode".
 */
public class CloudFileListActivity extends Activity {

    /** Opens the cloud disk; a requestCode below 0 asks for no result. */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CloudFileListActivity.class), requestCode);
    }
}

package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;

/**
 * The user's cloud disk files.
 */
public class CloudFileListActivity extends Activity {
}

package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;

/**
 * A cloud disk file, the "cloudFile" extra.
 */
public class CloudDetailsActivity extends Activity {
}

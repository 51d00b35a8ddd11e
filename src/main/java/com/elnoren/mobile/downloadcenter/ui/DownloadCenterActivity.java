package com.elnoren.mobile.downloadcenter.ui;

import android.app.Activity;

/**
 * The downloads of the app.
 */
public class DownloadCenterActivity extends Activity {
}

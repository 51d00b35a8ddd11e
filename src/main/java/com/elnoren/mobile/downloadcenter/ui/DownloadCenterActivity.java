package com.elnoren.mobile.downloadcenter.ui;

import android.app.Activity;

/**
 * The download centre.
 */
public class DownloadCenterActivity extends Activity {
}

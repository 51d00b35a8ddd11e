package com.elnoren.mobile.main.ui;

import android.app.Activity;

/**
 * Clears the app's cached files.
 */
public class ClearCacheActivity extends Activity {
}

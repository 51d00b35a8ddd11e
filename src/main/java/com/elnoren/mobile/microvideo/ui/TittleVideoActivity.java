package com.elnoren.mobile.microvideo.ui;

import android.app.Activity;

/**
 * Micro videos.
 */
public class TittleVideoActivity extends Activity {
}

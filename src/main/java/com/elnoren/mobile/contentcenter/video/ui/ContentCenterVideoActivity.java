package com.elnoren.mobile.contentcenter.video.ui;

import android.app.Activity;

/**
 * Videos of the content centre, the "cata" extra.
 */
public class ContentCenterVideoActivity extends Activity {
}

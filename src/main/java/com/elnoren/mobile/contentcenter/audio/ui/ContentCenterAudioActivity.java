package com.elnoren.mobile.contentcenter.audio.ui;

import android.app.Activity;

/**
 * Audio books of the content centre, the "cata" extra.
 */
public class ContentCenterAudioActivity extends Activity {
}

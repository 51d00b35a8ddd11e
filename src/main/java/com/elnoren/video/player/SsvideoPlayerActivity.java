package com.elnoren.video.player;

import android.app.Activity;

/**
 * Plays a video series or list.
 */
public class SsvideoPlayerActivity extends Activity {
}

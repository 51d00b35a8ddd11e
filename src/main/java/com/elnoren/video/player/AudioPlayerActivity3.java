package com.elnoren.video.player;

import android.app.Activity;

/**
 * Plays the "audioInfo" audio channel.
 */
public class AudioPlayerActivity3 extends Activity {
}

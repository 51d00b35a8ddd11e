/*
 * One shared instance owns at most one MediaPlayer; release frees it and clears the field so a
 * later call does nothing.
 */
package com.elnoren.mobile.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 音频播放
 */
public class AudioPlayerManager {

    private static final AudioPlayerManager instance = new AudioPlayerManager();

    private MediaPlayer player;

    public static AudioPlayerManager getInstance() {
        return instance;
    }

    public void release(Context context) {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

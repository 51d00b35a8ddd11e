package com.elnoren.mobile.util;

import android.content.Context;
import android.media.AudioManager;

public class CallUtils {

    /**
     * True while a phone or voice-over-IP call holds the audio.
     */
    public static boolean isInCall(Context context) {
        int mode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getMode();
        // MODE_IN_COMMUNICATION is the mode set for voice-over-IP calls. A ringing phone
        // (MODE_RINGTONE) counts as not in a call.
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}

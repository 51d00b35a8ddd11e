package com.elnoren.mobile.note;

import android.content.Context;

/**
 * Files of notes kept on the device.
 */
public class NoteFileDao {

    /**
     * The context passed in is not kept.
     */
    public NoteFileDao(Context context) {
    }
}

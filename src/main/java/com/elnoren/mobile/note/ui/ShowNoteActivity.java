package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * One note, by the extras "uId" and "noteId"; "edit" opens it for a reply.
 */
public class ShowNoteActivity extends Activity {
}

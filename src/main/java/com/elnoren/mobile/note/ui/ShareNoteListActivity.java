package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * The notes of a shared notebook.
 */
public class ShareNoteListActivity extends Activity {
}

package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * The user's notes.
 */
public class MyNoteListActivity extends Activity {
}

package com.elnoren.mobile.note.ui;

import android.support.v4.app.Fragment;

/**
 * The user's book notes.
 */
public class BookNoteFragment extends Fragment {
}

/*
 * Starts MyNoteListActivity with the notebook's cid and name as the extras noteBookCid and
 * noteBookName, which switch that activity to listing one notebook.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.note.NoteBook;

/**
 * Opens the user's own notebooks.
 */
public class NoteBookHelper {

    public static void openNoteBook(Context context, NoteBook noteBook) {
        Intent intent = new Intent(context, MyNoteListActivity.class);
        intent.putExtra("noteBookCid", noteBook.getCid());
        intent.putExtra("noteBookName", noteBook.getName());
        context.startActivity(intent);
    }
}

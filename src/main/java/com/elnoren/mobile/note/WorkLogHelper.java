package com.elnoren.mobile.note;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.note.ui.MyNoteListActivity;

/**
 * Work logs are kept as the user's notes.
 */
public class WorkLogHelper {

    public static void openWorkLog(Context context) {
        // context must be an Activity, as the intent adds no new-task flag.
        context.startActivity(new Intent(context, MyNoteListActivity.class));
    }
}

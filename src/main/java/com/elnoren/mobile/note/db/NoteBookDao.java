package com.elnoren.mobile.note.db;

import android.content.Context;
import android.database.Cursor;

import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.note.NoteBook;

/**
 * The notebooks of the notes kept on this device.
 */
public class NoteBookDao extends BaseDao {
    private static NoteBookDao instance;

    public static synchronized NoteBookDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoteBookDao(context.getApplicationContext());
        }
        return instance;
    }

    private NoteBookDao(Context context) {
        super(context);
    }

    /** The notebook some local note belongs to, or null when no note here is in it. */
    public NoteBook getNoteBook(String cid) {
        // Only presence is checked: one row of note2 in that notebook is enough.
        Cursor cursor = DbHelper.getReadableDb().query("note2", new String[]{"notebook_local_id"},
                "notebook_local_id = ?", new String[]{cid}, null, null, null, "1");
        if (!exist(cursor)) {
            return null;
        }
        NoteBook noteBook = new NoteBook();
        // Only cid is filled; the name stays null.
        noteBook.setCid(cid);
        return noteBook;
    }
}

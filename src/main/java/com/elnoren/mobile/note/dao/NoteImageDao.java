/*
 * Reads and writes rows of the note_image table through one shared instance. Each method works on
 * the SQLiteDatabase the caller passes in, so the calls can run inside the caller's own
 * transaction.
 */
package com.elnoren.mobile.note.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.CursorRowMapper;
import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.dao.BaseDao2;
import com.elnoren.mobile.note.NoteImage;

/**
 * Images of notes, one row per image code.
 */
public class NoteImageDao extends BaseDao2 {
    private static NoteImageDao instance;

    /**
     * Maps the code, img_url and local_path columns onto a NoteImage.
     */
    private static final RowMapper<NoteImage> imageMapper = new CursorRowMapper<NoteImage>() {
        @Override
        public NoteImage mapRow(Cursor cursor) throws SQLiteException {
            NoteImage image = new NoteImage();
            image.setCode(getString(cursor, "code"));
            image.setImgUrl(getString(cursor, "img_url"));
            image.setLocalPath(getString(cursor, "local_path"));
            return image;
        }
    };

    private NoteImageDao(Context context) {
        super(context);
    }

    public static synchronized NoteImageDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoteImageDao(context.getApplicationContext());
        }
        return instance;
    }

    public NoteImage getByCode(String code, SQLiteDatabase db) {
        // Matches on code only; the null column list selects every column of the row.
        return get(db.query("note_image", null, "code = ?", new String[] {code}, null, null, null), imageMapper);
    }

    public boolean save(NoteImage image, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("code", image.getCode());
        cv.put("img_url", image.getImgUrl());
        cv.put("local_path", image.getLocalPath());
        // replace inserts the row, first deleting any row that clashes on a unique constraint; it
        // returns -1 on error, so false means the write failed.
        return db.replace("note_image", null, cv) != -1;
    }
}

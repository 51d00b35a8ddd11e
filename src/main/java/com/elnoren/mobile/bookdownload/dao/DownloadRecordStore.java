/*
 * Keeps DownloadRecord rows in an SQLite database of its own, one row per tag because tag is the
 * primary key. A single shared instance opens the database. insert writes a record, getRecord
 * reads one back by tag, and contains asks whether that read finds anything.
 */
package com.elnoren.mobile.bookdownload.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.bookdownload.DownloadRecord;

/**
 * The book download records, one row per tag.
 */
public class DownloadRecordStore extends SQLiteOpenHelper {

    private static final String TABLE = "download_record";
    private static DownloadRecordStore instance;

    private DownloadRecordStore(Context context) {
        // Version 1; onCreate builds the table when the file is first created.
        super(context, "download_record.db", null, 1);
    }

    public static synchronized DownloadRecordStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the shared store does not hold on to an
            // activity.
            instance = new DownloadRecordStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (tag TEXT PRIMARY KEY, download_id TEXT, service_type TEXT, save_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean contains(String tag) {
        // Reads the whole row just to test whether one exists.
        return getRecord(tag) != null;
    }

    public void insert(DownloadRecord record) {
        ContentValues values = new ContentValues();
        values.put("tag", record.getTag());
        values.put("download_id", record.getDownloadId());
        values.put("service_type", record.getServiceType());
        values.put("save_path", record.getSavePath());
        // If the tag is already stored, SQLite refuses the row, the old one stays, and insert
        // returns -1.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public DownloadRecord getRecord(String tag) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, "tag = ?", new String[]{tag}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadRecord record = new DownloadRecord();
            // The tag comes from the argument, not the cursor, since the query matched on it.
            record.setTag(tag);
            record.setDownloadId(cursor.getString(cursor.getColumnIndex("download_id")));
            record.setServiceType(cursor.getString(cursor.getColumnIndex("service_type")));
            record.setSavePath(cursor.getString(cursor.getColumnIndex("save_path")));
            return record;
        } finally {
            // Closes the cursor on every path, including the early null return.
            cursor.close();
        }
    }
}

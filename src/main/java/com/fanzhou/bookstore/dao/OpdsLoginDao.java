/*
 * Keeps OPDS logins in a SQLite table keyed by catalogue URL, one row per URL, through a single
 * process-wide helper. getInstance creates the helper lazily. onCreate builds the table when the
 * database is first opened, and getAll reads every row back.
 */
package com.fanzhou.bookstore.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fanzhou.bookstore.document.OpdsLoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved OPDS catalogue logins.
 */
public class OpdsLoginDao extends SQLiteOpenHelper {

    private static OpdsLoginDao instance;

    private OpdsLoginDao(Context context) {
        super(context, "opds_login.db", null, 1);
    }

    public static synchronized OpdsLoginDao getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton does not hold an Activity
            // alive.
            instance = new OpdsLoginDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE opds_login (main_url TEXT PRIMARY KEY, username TEXT, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<OpdsLoginInfo> getAll() {
        List<OpdsLoginInfo> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("opds_login", null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                OpdsLoginInfo info = new OpdsLoginInfo();
                // Columns are read by position. This matches the CREATE TABLE order because the
                // query passes null for its column list.
                info.setMainUrl(cursor.getString(0));
                info.setUsername(cursor.getString(1));
                info.setPassword(cursor.getString(2));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}

/*
 * A single SQLiteOpenHelper for "mobile.db" at schema version 1. Its onCreate builds five tables
 * when the database file is first created. The framework calls it lazily, from the first
 * getWritableDatabase or getReadableDatabase call. getWritableDb and getReadableDb only forward to
 * those framework getters.
 */
package com.elnoren.mobile.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: notes and home resources.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Shared by note2 and note_his so both tables have identical note columns; picture_uploaded
     * defaults to 0 when an insert omits it.
     */
    private static final String NOTE_COLUMNS = "local_id TEXT, notebook_local_id TEXT, user_id TEXT, "
            + "content TEXT, title TEXT, attachment TEXT, temp_attachment TEXT, create_time INTEGER, "
            + "update_time INTEGER, version_code INTEGER, edit_status INTEGER, stick INTEGER, type INTEGER, "
            + "sort TEXT, relation_id TEXT, picture_uploaded INTEGER DEFAULT 0";
    /**
     * Held for the process lifetime; getInstance is synchronized so two threads cannot each build
     * one.
     */
    private static DbHelper instance;

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so an Activity passed in
            // is not kept alive by the singleton.
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbHelper(Context context) {
        super(context, "mobile.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The concatenation yields "CREATE TABLE note2 (_id INTEGER PRIMARY KEY AUTOINCREMENT,
        // local_id TEXT, ... picture_uploaded INTEGER DEFAULT 0)".
        db.execSQL("CREATE TABLE note2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + NOTE_COLUMNS + ")");
        // Same columns as note2, plus thread_info appended after picture_uploaded.
        db.execSQL("CREATE TABLE note_his (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + NOTE_COLUMNS
                + ", thread_info TEXT)");
        // code is the primary key, so inserting a code that already exists fails its uniqueness
        // constraint.
        db.execSQL("CREATE TABLE note_image (code TEXT PRIMARY KEY, img_url TEXT, local_path TEXT)");
        // This table declares no primary key, so duplicate rows are allowed.
        db.execSQL("CREATE TABLE resControl (accountKey TEXT, cataId TEXT, cataName TEXT, available INTEGER, "
                + "loginId INTEGER, loginUrl TEXT, needLogin INTEGER, otherConfig TEXT, usableUrl TEXT)");
        db.execSQL("CREATE TABLE homeResource (_id INTEGER PRIMARY KEY AUTOINCREMENT, cataId TEXT, "
                + "cataName TEXT, key TEXT, topSign INTEGER, content TEXT, owner TEXT, unitId TEXT, "
                + "resOrder INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getWritableDb() {
        return getWritableDatabase();
    }

    public SQLiteDatabase getReadableDb() {
        return getReadableDatabase();
    }
}

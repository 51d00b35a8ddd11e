/*
 * Opens its own bookmark.db through SQLiteOpenHelper and keeps each Bookmark as one row of
 * local_bookmark, keyed by id. insert and read map the twelve Bookmark fields to and from columns
 * one to one, so a field added to one must also be added to the other and to the CREATE TABLE.
 * getById and getAll turn query results back into Bookmarks through read, and deleteById drops a
 * row by id.
 */
package com.elnoren.mobile.bookmark.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.bookmark.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * The local bookmarks, one row per id.
 */
public class BookmarkDao extends SQLiteOpenHelper {
    private static final String TABLE = "local_bookmark";

    public BookmarkDao(Context context) {
        // The application context keeps the DAO from holding on to the calling activity. Each new
        // DAO is a separate helper on the same file.
        super(context.getApplicationContext(), "bookmark.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created at version 1, so changing the columns here
        // alone leaves existing databases with the old table.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, course_id TEXT, course_name TEXT, chapter_id TEXT,"
                + " chapter_name TEXT, content TEXT, insert_time INTEGER, puid TEXT, json_info TEXT, special_url TEXT,"
                + " chapter_url TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The row id of the new bookmark, or -1 when it could not be stored (e.g. its id is taken). */
    public long insert(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("id", bookmark.getId());
        values.put("course_id", bookmark.getCourseId());
        values.put("course_name", bookmark.getCourseName());
        values.put("chapter_id", bookmark.getChapterId());
        values.put("chapter_name", bookmark.getChapterName());
        values.put("content", bookmark.getContent());
        values.put("insert_time", bookmark.getInsertTime());
        values.put("puid", bookmark.getPuid());
        values.put("json_info", bookmark.getJsonInfo());
        values.put("special_url", bookmark.getSpecialUrl());
        values.put("chapter_url", bookmark.getChapterUrl());
        values.put("type", bookmark.getType());
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public int deleteById(String id) {
        // Returns the number of rows removed: 0 when the id is unknown, otherwise 1, since id is
        // the primary key.
        return getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    public Bookmark getById(String id) {
        Cursor c = getReadableDatabase().query(TABLE, null, "id = ?", new String[]{id}, null, null, null);
        try {
            // moveToFirst is false when nothing matches, which gives null; the id key allows at
            // most one row.
            return c.moveToFirst() ? read(c) : null;
        } finally {
            // Closed in finally so that a failing read still frees the cursor.
            c.close();
        }
    }

    /** A user's bookmarks, the newest first. */
    public List<Bookmark> getAll(String puid) {
        List<Bookmark> bookmarks = new ArrayList<>();
        // The last argument is the ORDER BY clause, and the newest-first order comes from it.
        Cursor c = getReadableDatabase().query(TABLE, null, "puid = ?", new String[]{puid}, null, null, "insert_time DESC");
        try {
            // moveToNext starts before the first row, so an empty result leaves an empty list
            // rather than null.
            while (c.moveToNext()) {
                bookmarks.add(read(c));
            }
        } finally {
            c.close();
        }
        return bookmarks;
    }

    /**
     * Looks each column up by name, so it does not depend on the column order of a null
     * projection. The cursor must already sit on a row.
     */
    private static Bookmark read(Cursor c) {
        Bookmark bookmark = new Bookmark();
        bookmark.setId(c.getString(c.getColumnIndex("id")));
        bookmark.setCourseId(c.getString(c.getColumnIndex("course_id")));
        bookmark.setCourseName(c.getString(c.getColumnIndex("course_name")));
        bookmark.setChapterId(c.getString(c.getColumnIndex("chapter_id")));
        bookmark.setChapterName(c.getString(c.getColumnIndex("chapter_name")));
        bookmark.setContent(c.getString(c.getColumnIndex("content")));
        bookmark.setInsertTime(c.getLong(c.getColumnIndex("insert_time")));
        bookmark.setPuid(c.getString(c.getColumnIndex("puid")));
        bookmark.setJsonInfo(c.getString(c.getColumnIndex("json_info")));
        bookmark.setSpecialUrl(c.getString(c.getColumnIndex("special_url")));
        bookmark.setChapterUrl(c.getString(c.getColumnIndex("chapter_url")));
        bookmark.setType(c.getInt(c.getColumnIndex("type")));
        return bookmark;
    }
}

/*
 * Keeps one sync record per user id in the "rssSyncRecord" table, through a single instance built
 * from the application context. uid is the primary key, so saveRecord replaces that user's stored
 * row instead of adding a second one. getRecord looks the row up by the same key and maps it with
 * the four-column mapper.
 */
package com.elnoren.mobile.rss.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.CursorRowMapper;
import com.elnoren.core.dao.TableHelper;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.rss.RssSyncRecord;

/**
 * One sync record per user.
 */
public class RssSyncRecordDao extends BaseDao {
    private static final String TABLE = "rssSyncRecord";
    private static RssSyncRecordDao instance;

    private final CursorRowMapper<RssSyncRecord> mapper = new CursorRowMapper<RssSyncRecord>() {
        @Override
        public RssSyncRecord mapRow(Cursor cursor) {
            RssSyncRecord record = new RssSyncRecord();
            record.setUid(getString(cursor, "uid"));
            record.setType(getInt(cursor, "type"));
            record.setStatus(getInt(cursor, "status"));
            record.setSyncState(getInt(cursor, "syncState"));
            return record;
        }
    };

    public static synchronized RssSyncRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new RssSyncRecordDao(context.getApplicationContext());
        }
        return instance;
    }

    private RssSyncRecordDao(Context context) {
        super(context);
        TableHelper.ensureTable(DbHelper.getWritableDb(), new TableHelper() {
            @Override
            public String getColumns() {
                // The primary key on uid is what lets saveRecord's CONFLICT_REPLACE overwrite a
                // row instead of failing.
                return "uid TEXT PRIMARY KEY, type INTEGER, status INTEGER, syncState INTEGER";
            }
        }, TABLE);
    }

    public RssSyncRecord getRecord(String uid) {
        // get maps the cursor with mapper; because uid is the primary key, at most one row can
        // match.
        return get(DbHelper.getReadableDb().query(TABLE, null, "uid = ?", new String[]{uid}, null, null, null), mapper);
    }

    public void saveRecord(RssSyncRecord record) {
        ContentValues values = new ContentValues();
        values.put("uid", record.getUid());
        values.put("type", record.getType());
        values.put("status", record.getStatus());
        values.put("syncState", record.getSyncState());
        // CONFLICT_REPLACE deletes the row that clashes on uid and then inserts this one. Saving
        // uid "a" twice therefore leaves one row holding the second save's values.
        DbHelper.getWritableDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}

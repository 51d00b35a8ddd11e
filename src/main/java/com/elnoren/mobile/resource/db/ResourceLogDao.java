/*
 * Keeps a per-user log of resources in tb_resource_log, one row per user_id, cataid and
 * resource_key, with top_sign splitting the rows into a pinned list (1) and an unpinned list (0),
 * each read in ascending order_number. The order helpers read the ends of those lists so callers
 * can place a row after the last pinned entry or before the first pinned or unpinned one, and
 * trimNonTopLogs caps the unpinned list. The constructor ensures the table exists before any
 * query. The three clause helpers return selections whose placeholders every caller fills in a
 * fixed order, so changing a clause means changing every argument array that uses it.
 */
package com.elnoren.mobile.resource.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.CursorRowMapper;
import com.elnoren.core.dao.RowMapper;
import com.elnoren.core.dao.TableHelper;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ResourceLogDao extends BaseDao {
    private static ResourceLogDao instance;
    /**
     * Public and static so other code can map tb_resource_log cursors; its column names must match
     * the keys written by toContentValues.
     */
    public static final RowMapper<ResourceLog> logMapper = new CursorRowMapper() {
        @Override
        public Object mapRow(Cursor cursor) throws SQLiteException {
            return toResourceLog(cursor);
        }

        public ResourceLog toResourceLog(Cursor cursor) throws SQLiteException {
            ResourceLog resourceLog = new ResourceLog();
            resourceLog.setUserId(getString(cursor, "user_id"));
            resourceLog.setCataid(getString(cursor, "cataid"));
            resourceLog.setKey(getString(cursor, "resource_key"));
            resourceLog.setResourceJson(getString(cursor, "resource_json"));
            resourceLog.setUpdateTime(getLong(cursor, "update_time"));
            resourceLog.setTopSign(getInt(cursor, "top_sign"));
            resourceLog.setOrderNumber(getInt(cursor, "order_number"));
            resourceLog.setRecordCount(getInt(cursor, "record_count"));
            return resourceLog;
        }
    };

    /**
     * Creates the instance on first call, from the application context, and returns that same
     * instance afterwards.
     */
    public static ResourceLogDao getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceLogDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Passes the table name and a ResourceLogTable to TableHelper.ensureTable on the writable
     * database, so later queries run against an existing table.
     */
    public ResourceLogDao(Context context) {
        super(context);
        TableHelper.ensureTable(DbHelper.getWritableDb(), new ResourceLogTable(), "tb_resource_log");
    }

    /**
     * Writes all eight logged columns, the three key columns included, so updateLog and the
     * reinserts in trimNonTopLogs rewrite a whole row.
     */
    private ContentValues toContentValues(ResourceLog resourceLog) {
        ContentValues values = new ContentValues();
        values.put("user_id", resourceLog.getUserId());
        values.put("cataid", resourceLog.getCataid());
        values.put("resource_key", resourceLog.getKey());
        values.put("resource_json", resourceLog.getResourceJson());
        values.put("update_time", resourceLog.getUpdateTime());
        values.put("top_sign", resourceLog.getTopSign());
        values.put("order_number", resourceLog.getOrderNumber());
        values.put("record_count", resourceLog.getRecordCount());
        return values;
    }

    /**
     * Removes rows whose cataid is either of two fixed ids, for every user, since the selection
     * has no user_id test.
     */
    public void deleteDefaultCatas() {
        SQLiteDatabase db = DbHelper.getReadableDb();
        String selection = "cataid = ? "
                + " OR cataid = ? ";
        String[] selectionArgs = new String[]{"100000024", "100000023"};
        if (!(db instanceof SQLiteDatabase)) {
            db.delete("tb_resource_log", selection, selectionArgs);
        } else {
            NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, "tb_resource_log", selection, selectionArgs);
        }
    }

    /**
     * Returns at most the 50 newest rows of this user by update_time, pinned and unpinned
     * together.
     */
    public List<ResourceLog> getRecentLogs(String userId) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        String sql = "SELECT * FROM tb_resource_log" +
                " WHERE " + userIdClause() +
                " ORDER BY update_time DESC" +
                " LIMIT " + 50;
        String[] selectionArgs = new String[]{userId};
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(sql, selectionArgs);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, selectionArgs);
        }
        return query(cursor, logMapper);
    }

    public List<ResourceLog> getTopSignLogs(String userId) {
        return getTopSignLogs(userId, 0);
    }

    /**
     * A limit of zero or less adds no LIMIT and returns every pinned row; limit 3 returns the rows
     * with the three lowest order_number values.
     */
    public List<ResourceLog> getTopSignLogs(String userId, int limit) {
        String limitStr = "";
        if (limit > 0) {
            limitStr = " LIMIT " + limit;
        }
        SQLiteDatabase db = DbHelper.getReadableDb();
        String sql = "SELECT * FROM tb_resource_log" +
                " WHERE " + topSignClause() +
                " ORDER BY order_number ASC" +
                limitStr;
        // topSignClause placeholders are filled as userId, then "1" for pinned rows.
        String[] selectionArgs = new String[]{userId, "1"};
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(sql, selectionArgs);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, selectionArgs);
        }
        return query(cursor, logMapper);
    }

    public List<ResourceLog> getNonTopLogs(String userId) {
        return getNonTopLogs(userId, 0);
    }

    /**
     * Same as getTopSignLogs but binds "0", so only unpinned rows come back.
     */
    public List<ResourceLog> getNonTopLogs(String userId, int limit) {
        String limitStr = "";
        if (limit > 0) {
            limitStr = " LIMIT " + limit;
        }
        SQLiteDatabase db = DbHelper.getReadableDb();
        String sql = "SELECT * FROM tb_resource_log" +
                " WHERE " + topSignClause() +
                " ORDER BY order_number ASC" +
                limitStr;
        String[] selectionArgs = new String[]{userId, "0"};
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(sql, selectionArgs);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, selectionArgs);
        }
        return query(cursor, logMapper);
    }

    /**
     * Returns the first row matching all three keys, or null when none matches.
     */
    public ResourceLog getLog(String userId, String cataid, String key) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        String selection = logKeyClause();
        String[] selectionArgs = new String[]{userId, cataid, key};
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("tb_resource_log", null, selection, selectionArgs, null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, "tb_resource_log", null, selection, selectionArgs, null, null, null);
        }
        ResourceLog log = null;
        if (cursor.moveToNext()) {
            log = logMapper.mapRow(cursor);
        }
        cursor.close();
        return log;
    }

    /**
     * Reads the pinned row with the highest order_number and returns one more, so a new pinned row
     * goes last; pinned orders 2 and 5 give 6, and no pinned rows give 0.
     */
    public int getNextOrderNumber(String userId) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        String sql = "SELECT * FROM tb_resource_log" +
                " WHERE " + topSignClause() +
                " ORDER BY order_number DESC" +
                " LIMIT 1";
        String[] selectionArgs = new String[]{userId, "1"};
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(sql, selectionArgs);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, selectionArgs);
        }
        ResourceLog log = null;
        if (cursor.moveToNext()) {
            log = logMapper.mapRow(cursor);
        }
        cursor.close();
        return log == null ? 0 : log.getOrderNumber() + 1;
    }

    /**
     * Returns the lowest pinned order_number minus one, so a row placed there sorts before every
     * pinned row; lowest 3 gives 2, lowest 0 gives -1, and no pinned rows give 0.
     */
    public int getOrderBeforeFirstTop(String userId) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        String sql = "SELECT * FROM tb_resource_log" +
                " WHERE " + topSignClause() +
                " ORDER BY order_number ASC" +
                " LIMIT 1";
        String[] selectionArgs = new String[]{userId, "1"};
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(sql, selectionArgs);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, selectionArgs);
        }
        ResourceLog log = null;
        if (cursor.moveToNext()) {
            log = logMapper.mapRow(cursor);
        }
        cursor.close();
        return log == null ? 0 : log.getOrderNumber() - 1;
    }

    /**
     * Same as getOrderBeforeFirstTop for the unpinned list, binding "0".
     */
    public int getOrderBeforeFirstNonTop(String userId) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        String sql = "SELECT * FROM tb_resource_log" +
                " WHERE " + topSignClause() +
                " ORDER BY order_number ASC" +
                " LIMIT 1";
        String[] selectionArgs = new String[]{userId, "0"};
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(sql, selectionArgs);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, selectionArgs);
        }
        ResourceLog log = null;
        if (cursor.moveToNext()) {
            log = logMapper.mapRow(cursor);
        }
        cursor.close();
        return log == null ? 0 : log.getOrderNumber() - 1;
    }

    /**
     * Keeps the keepCount unpinned rows with the lowest order_number and removes the rest; pinned
     * rows are not part of the select or the delete.
     */
    public void trimNonTopLogs(String userId, int keepCount) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        String sql = "SELECT * FROM tb_resource_log" +
                " WHERE " + topSignClause() +
                " ORDER BY order_number ASC";
        String[] selectionArgs = new String[]{userId, "0"};
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(sql, selectionArgs);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, selectionArgs);
        }
        // With 5 unpinned rows and keepCount 5 nothing changes; with keepCount 3 the rows at the
        // three lowest orders survive. A keepCount of zero or less with any unpinned rows present
        // keeps none.
        if (cursor.getCount() <= keepCount) {
            cursor.close();
            return;
        }
        // keep the first keepCount non-top logs, then rewrite the non-top rows with only those
        List<ResourceLog> keepLogs = new ArrayList<ResourceLog>();
        int count = 0;
        // Stops once keepCount rows are collected; the cursor runs in ascending order_number, so
        // these are the head of the unpinned list.
        while (cursor.moveToNext() && count < keepCount) {
            ResourceLog log = logMapper.mapRow(cursor);
            keepLogs.add(log);
            count++;
        }
        cursor.close();
        // The delete and the reinserts run in one transaction, so the kept rows are never lost.
        String deleteSql = "DELETE FROM tb_resource_log" +
                " WHERE " + topSignClause();
        String[] deleteArgs = new String[]{userId, "0"};
        db.beginTransaction();
        try {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(deleteSql, deleteArgs);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, deleteSql, deleteArgs);
            }

            for (ResourceLog log : keepLogs) {
                ContentValues values = toContentValues(log);
                if (!(db instanceof SQLiteDatabase)) {
                    db.insert("tb_resource_log", null, values);
                } else {
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "tb_resource_log", null, values);
                }
            }
            // Without this call endTransaction rolls the delete back, and the finally block ends
            // the transaction even when an insert throws.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts without looking for an existing row with the same three keys; returns the new row
     * id, or -1 when the insert fails.
     */
    public long saveLog(ResourceLog log) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        ContentValues values = toContentValues(log);
        long success = 0;
        if (!(db instanceof SQLiteDatabase)) {
            success = db.insert("tb_resource_log", null, values);
        } else {
            success = NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "tb_resource_log", null, values);
        }
        return success;
    }

    /**
     * Deletes every row of the user, pinned and unpinned, and returns the count removed.
     */
    public int deleteLogs(String userId) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        String whereClause = userIdClause();
        String[] whereArgs = new String[]{userId};
        int success = 0;
        if (!(db instanceof SQLiteDatabase)) {
            success = db.delete("tb_resource_log", whereClause, whereArgs);
        } else {
            success = NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, "tb_resource_log", whereClause, whereArgs);
        }
        return success;
    }

    /**
     * topSign is turned into text for binding, so 1 removes this user's pinned rows and 0 the
     * unpinned ones.
     */
    public int deleteTopSignLogs(String userId, int topSign) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        String whereClause = topSignClause();
        String[] whereArgs = new String[]{userId, topSign + ""};
        int success = 0;
        if (!(db instanceof SQLiteDatabase)) {
            success = db.delete("tb_resource_log", whereClause, whereArgs);
        } else {
            success = NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, "tb_resource_log", whereClause, whereArgs);
        }
        return success;
    }

    /**
     * Removes the entry named by user, cataid and key, and returns the count removed.
     */
    public int deleteLog(String userId, String cataid, String key) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        String whereClause = logKeyClause();
        String[] whereArgs = new String[]{userId, cataid, key};
        int success = 0;
        if (!(db instanceof SQLiteDatabase)) {
            success = db.delete("tb_resource_log", whereClause, whereArgs);
        } else {
            success = NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, "tb_resource_log", whereClause, whereArgs);
        }
        return success;
    }

    /**
     * The where arguments come from the log itself, so the row is found by its own user, cataid
     * and key, and every column is then rewritten from it; returns the number of rows changed.
     */
    public int updateLog(ResourceLog log) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        ContentValues values = toContentValues(log);
        String whereClause = logKeyClause();
        String[] whereArgs = new String[]{log.getUserId(), log.getCataid(), log.getKey()};
        int success = 0;
        if (!(db instanceof SQLiteDatabase)) {
            success = db.update("tb_resource_log", values, whereClause, whereArgs);
        } else {
            success = NBSSQLiteInstrumentation.update((SQLiteDatabase) db, "tb_resource_log", values, whereClause, whereArgs);
        }
        return success;
    }

    /**
     * One placeholder, filled with the user id.
     */
    public String userIdClause() {
        return "user_id = ? ";
    }

    /**
     * Three placeholders, filled in the order user id, cataid, resource key.
     */
    public String logKeyClause() {
        return "user_id = ? "
                + "AND cataid = ? "
                + "AND resource_key = ? ";
    }

    /**
     * Two placeholders, filled with the user id and then the top flag as "1" or "0".
     */
    public String topSignClause() {
        return "user_id = ? "
                + "AND top_sign = ? ";
    }
}

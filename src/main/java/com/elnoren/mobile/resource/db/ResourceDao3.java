/*
 * Stores resources in the homeResource table, each row identified by owner, unitId, key and
 * cataId, and keeps their display order in resOrder, which every list query sorts descending. A
 * new row, and a row whose top sign is updated, takes the current maximum resOrder for its owner
 * and unit plus one, so it sorts first; saveOrder instead renumbers a whole list inside one
 * transaction. The owner test is built by ownerClause as an inlined escaped literal, while unit,
 * key and cataId go in as bound parameters whose order must match the selection text. Write
 * methods are synchronized on the shared instance, so reading the maximum order and writing a row
 * do not interleave with another synchronized write here.
 */
package com.elnoren.mobile.resource.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.CursorRowMapper;
import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.StringHelper;
import com.fanzhou.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.List;

@NBSInstrumented
public class ResourceDao3 extends BaseDao {
    /**
     * Maps one homeResource row to a Resource; resOrder is not read, so a mapped Resource carries
     * no order value.
     */
    private final RowMapper<Resource> resourceMapper = new CursorRowMapper() {
        @Override
        public Object mapRow(Cursor cursor) throws SQLiteException {
            return toResource(cursor);
        }

        public Resource toResource(Cursor cursor) throws SQLiteException {
            Resource resource = new Resource();
            resource.setCataid(getString(cursor, "cataId"));
            resource.setCataName(getString(cursor, "cataName"));
            resource.setKey(getString(cursor, "key"));
            resource.setTopsign(getInt(cursor, "topSign"));
            resource.setContent(getString(cursor, "content"));
            resource.setOwner(getString(cursor, "owner"));
            resource.setUnitId(getString(cursor, "unitId"));
            return resource;
        }

    };

    private static ResourceDao3 instance;

    /**
     * The inner null test under the class lock stops two threads that both passed the outer test
     * from creating two instances.
     */
    public static ResourceDao3 getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceDao3.class) {
                if (instance == null) {
                    instance = new ResourceDao3(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private ResourceDao3(Context context) {
        super(context);
    }

    /**
     * ownerClause supplies the owner test with its trailing and; for loginId "u1" and unitId "9"
     * the selection is owner = 'u1' and unitId = ? with "9" bound, and an empty loginId gives
     * owner is null and unitId = ?. A null column list returns every column.
     */
    public List<Resource> getResources(String loginId, String unitId) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        String selection = ownerClause(loginId) +
                "unitId = ?";
        String[] selectionArgs = new String[]{unitId};
        String orderBy = "resOrder desc ";
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("homeResource", null, selection, selectionArgs, null, null, orderBy);
        } else {
            cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, "homeResource", null, selection, selectionArgs, null, null, orderBy);
        }
        return query(cursor, resourceMapper);
    }

    /**
     * ownerUnitClause already holds the unitId placeholder, so unitId is the first argument and
     * the top flag, mapped to "1" or "0", fills the second.
     */
    public List<Resource> getResourcesByTopSign(String loginId, String unitId, boolean isTop) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        String selection = ownerUnitClause(loginId) + " and topSign = ?";
        String[] selectionArgs = new String[]{unitId, isTop ? "1" : "0"};
        String orderBy = "resOrder desc ";
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("homeResource", null, selection, selectionArgs, null, null, orderBy);
        } else {
            cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, "homeResource", null, selection, selectionArgs, null, null, orderBy);
        }
        return query(cursor, resourceMapper);
    }

    /**
     * toContentValues with isNew set adds resOrder as the owner and unit's current maximum plus
     * one, so the new row sorts first. SQLiteDatabase.insert returns -1 on failure, so only a
     * positive row id counts as success.
     */
    public synchronized boolean insertResource(Resource resource) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        ContentValues values = toContentValues(resource, true);
        long id;
        if (!(db instanceof SQLiteDatabase)) {
            id = db.insert("homeResource", null, values);
        } else {
            id = NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "homeResource", null, values);
        }
        return id > 0;
    }

    /**
     * Rewrites every column from the resource except resOrder, which toContentValues omits when
     * isNew is false, so an edit keeps the row's place. Returns true when at least one row
     * matched.
     */
    public synchronized boolean updateResource(Resource resource) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        String selection = "unitId = ? and " +
                "key = ? and " +
                "cataId = ?";
        // Arguments follow the placeholder order unitId, key, cataId; the owner needs none because
        // ownerClause inlines it.
        String[] selectionArgs = new String[]{resource.getUnitId(), resource.getKey(), resource.getCataid()};
        int id;
        ContentValues values = toContentValues(resource, false);
        if (!(db instanceof SQLiteDatabase)) {
            id = db.update("homeResource", values, ownerClause(resource.getOwner()) + selection, selectionArgs);
        } else {
            id = NBSSQLiteInstrumentation.update((SQLiteDatabase) db, "homeResource", values, ownerClause(resource.getOwner()) + selection, selectionArgs);
        }
        return id > 0;
    }

    /**
     * resOrder becomes the current max plus one, so the row lists first.
     */
    public synchronized boolean updateTopSign(Resource resource) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        String selection = "unitId = ? and " +
                "key = ? and " +
                "cataId = ?";
        String[] selectionArgs = new String[]{resource.getUnitId(), resource.getKey(), resource.getCataid()};
        int id;
        // The maximum spans all rows of this owner and unit, so with stored orders 3 and 7 the row
        // gets 8. resOrder is bumped whether topSign is being set or cleared.
        int resOrder = getMaxOrder(resource.getOwner(), resource.getUnitId()) + 1;
        ContentValues values = new ContentValues();
        values.put("topSign", resource.getTopsign());
        values.put("resOrder", resOrder);
        if (!(db instanceof SQLiteDatabase)) {
            id = db.update("homeResource", values, ownerClause(resource.getOwner()) + selection, selectionArgs);
        } else {
            id = NBSSQLiteInstrumentation.update((SQLiteDatabase) db, "homeResource", values, ownerClause(resource.getOwner()) + selection, selectionArgs);
        }
        return id > 0;
    }

    /**
     * Changes only the content column of the matching row; order and top sign stay as they are.
     */
    public synchronized boolean updateContent(Resource resource) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        String selection = "unitId = ? and " +
                "key = ? and " +
                "cataId = ?";
        String[] selectionArgs = new String[]{resource.getUnitId(), resource.getKey(), resource.getCataid()};
        int id;
        ContentValues values = new ContentValues();
        values.put("content", resource.getContent());
        if (!(db instanceof SQLiteDatabase)) {
            id = db.update("homeResource", values, ownerClause(resource.getOwner()) + selection, selectionArgs);
        } else {
            id = NBSSQLiteInstrumentation.update((SQLiteDatabase) db, "homeResource", values, ownerClause(resource.getOwner()) + selection, selectionArgs);
        }
        return id > 0;
    }

    /**
     * Unlike the other updates, the owner here is a bound parameter rather than ownerClause, so an
     * empty owner gets no owner is null test; saveOrder rejects blank owners before calling this.
     */
    public synchronized boolean updateOrder(String key, String owner, String unitId, int resOrder) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        String selection = "key = ? and " +
                "owner = ? and " +
                "unitId = ?";
        String[] selectionArgs = new String[]{key, owner, unitId};
        int id = 0;
        ContentValues values = new ContentValues();
        values.put("resOrder", resOrder);
        if (!(db instanceof SQLiteDatabase)) {
            id = db.update("homeResource", values, selection, selectionArgs);
        } else {
            id = NBSSQLiteInstrumentation.update((SQLiteDatabase) db, "homeResource", values, selection, selectionArgs);
        }
        return id > 0;
    }

    /**
     * Numbers the non-blank keys down from the list size in list order. For example, [a, "", b]
     * gives a=3 and b=2, so under desc sorting a lists first. The first failed update stops the
     * loop and rolls back every update. An empty or all-blank list returns false with nothing
     * committed.
     */
    public synchronized boolean saveOrder(List<String> keys, String unitId, String owner) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        // A closed database returns false before any transaction starts.
        if (!db.isOpen()) {
            return false;
        }
        if (keys == null || StringHelper.isBlank(owner)) {
            return false;
        }
        // Starts one above the size because each non-blank key decrements before use, so the first
        // key gets the list size.
        int resOrder = keys.size() + 1;
        boolean success = false;
        db.beginTransaction();
        try {
            for (String key : keys) {
                if (StringHelper.isBlank(key)) {
                    continue;
                }
                resOrder--;
                // updateOrder is synchronized on this same instance; Java monitors are reentrant,
                // so the lock saveOrder already holds lets the call proceed.
                success = updateOrder(key, owner, unitId, resOrder);
                if (!success)
                    break;
            }
            // success holds the last update's result, which is true only if no update failed and
            // at least one key was processed, so only then is the transaction committed.
            if (success) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // an error rolls every update back, so nothing was saved
            success = false;
        } finally {
            db.endTransaction();
        }
        return success;
    }


    /**
     * Builds the SQL as text, escaping owner and unitId with DatabaseUtils.sqlEscapeString. An
     * empty unitId drops the unit filter, so the maximum covers all the owner's rows. Unlike
     * ownerClause, a null owner becomes the text 'null' through String.valueOf rather than an is
     * null test. The single aggregate column goes to queryForInt.
     */
    private int getMaxOrder(String owner, String unitId) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        String ownerClause = "owner = " + DatabaseUtils.sqlEscapeString(String.valueOf(owner));
        String sql = "select max(resOrder) from homeResource where " + ownerClause + (StringUtils.isEmpty(unitId) ? "" : " and unitId = " + DatabaseUtils.sqlEscapeString(String.valueOf(unitId)));
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(sql, null);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, null);
        }
        return queryForInt(cursor);
    }

    /**
     * Matches one resource by owner, unitId, key and cataId and hands the cursor to exist for the
     * answer.
     */
    public boolean existsResource(String loginId, String unitId, String key, String cataId) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        String selection = ownerClause(loginId) +
                "unitId = ? and " +
                "key = ? and " +
                "cataId = ?";
        String[] selectionArgs = new String[]{unitId, key, cataId};
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("homeResource", null, selection, selectionArgs, null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, "homeResource", null, selection, selectionArgs, null, null, null);
        }
        return exist(cursor);
    }

    public synchronized boolean deleteResource(Resource resource) {
        return deleteResource(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
    }

    /**
     * Returns true when at least one row was removed; the owner test comes from ownerClause, so an
     * empty owner matches only rows whose owner is null.
     */
    public synchronized boolean deleteResource(String owner, String unitId, String key, String cataId) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        String where = "unitId = ? and "
                + "key = ? and "
                + "cataId = ?";
        String[] whereArgs = new String[]{unitId, key, cataId};
        int id;
        if (!(db instanceof SQLiteDatabase)) {
            id = db.delete("homeResource", ownerClause(owner) + where, whereArgs);
        } else {
            id = NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, "homeResource", ownerClause(owner) + where, whereArgs);
        }
        return id > 0;
    }

    /**
     * A null where clause targets every row of every owner and unit; the result is true only when
     * the delete reports a positive count.
     */
    public synchronized boolean deleteAllResources() {
        SQLiteDatabase db = DbHelper.getWritableDb();
        int id;
        if (!(db instanceof SQLiteDatabase)) {
            id = db.delete("homeResource", null, null);
        } else {
            id = NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, "homeResource", null, null);
        }
        return id > 0;
    }

    /**
     * Returns a fragment ending in " and " so callers append the next condition straight after it.
     * A non-empty owner is inlined with sqlEscapeString, which quotes it and doubles inner quotes,
     * so O'Neil becomes 'O''Neil'.
     */
    private String ownerClause(String owner) {
        if (StringUtils.isEmpty(owner)) {
            return "owner is null and ";
        } else {
            return "owner = " + DatabaseUtils.sqlEscapeString(String.valueOf(owner)) + " and ";
        }
    }

    private String ownerUnitClause(String owner) {
        return ownerClause(owner) + "unitId = ?";
    }

    /**
     * isNew controls resOrder: inserts get the owner and unit's maximum plus one, while updates
     * leave the column out so the stored order survives.
     */
    private ContentValues toContentValues(Resource resource, boolean isNew) {
        ContentValues values = new ContentValues();
        values.put("cataId", resource.getCataid());
        values.put("cataName", resource.getCataName());
        values.put("key", resource.getKey());
        values.put("topSign", resource.getTopsign());
        values.put("content", resource.getContent());
        values.put("owner", resource.getOwner());
        values.put("unitId", resource.getUnitId());
        if (isNew) {
            int resOrder = getMaxOrder(resource.getOwner(), resource.getUnitId()) + 1;
            values.put("resOrder", resOrder);
        }
        return values;
    }
}

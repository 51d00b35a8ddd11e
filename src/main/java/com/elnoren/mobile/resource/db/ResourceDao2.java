/*
 * Stores Resource objects in a local SQLite table. One cursor mapper turns rows into Resources,
 * and toValues turns Resources into columns. The constructor sets up the table before any query
 * runs. getInstance keeps a single shared instance bound to the application context. saveResources
 * swaps an owner's whole set inside one transaction, while insert, update and delete each touch a
 * single row.
 */
package com.elnoren.mobile.resource.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.CursorRowMapper;
import com.elnoren.core.dao.TableHelper;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.resource.Resource;

import java.util.List;

/**
 * The user's own resources and folders (table myResource), highest resOrder first. A row is
 * identified by owner, cataId and key.
 */
public class ResourceDao2 extends BaseDao {
    private static final String TABLE = "myResource";
    /**
     * This where clause has three placeholders. Every caller must pass the arguments in the order
     * owner, cataId, key.
     */
    private static final String KEY = "owner = ? and cataId = ? and key = ?";
    private static ResourceDao2 instance;

    /**
     * Columns are read by name, so these names must match the ones in the constructor's column
     * list and in toValues.
     */
    private final CursorRowMapper<Resource> mapper = new CursorRowMapper<Resource>() {
        @Override
        public Resource mapRow(Cursor cursor) {
            Resource resource = new Resource();
            resource.setOwner(getString(cursor, "owner"));
            resource.setCataid(getString(cursor, "cataId"));
            resource.setCataName(getString(cursor, "cataName"));
            resource.setKey(getString(cursor, "key"));
            resource.setCfid(getLong(cursor, "cfid"));
            resource.setContent(getString(cursor, "content"));
            resource.setUnitId(getString(cursor, "unitId"));
            resource.setTopsign(getInt(cursor, "topSign"));
            resource.setOrder(getInt(cursor, "resOrder"));
            return resource;
        }
    };

    /**
     * Synchronized so that two threads cannot create two instances. Keeping the application
     * context avoids holding on to an Activity.
     */
    public static synchronized ResourceDao2 getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceDao2(context.getApplicationContext());
        }
        return instance;
    }

    public ResourceDao2(Context context) {
        super(context);
        // Runs when the DAO is constructed, so every method below can assume the table exists with
        // these columns.
        TableHelper.ensureTable(DbHelper.getWritableDb(), new TableHelper() {
            @Override
            public String getColumns() {
                return "owner TEXT, cataId TEXT, cataName TEXT, key TEXT, cfid INTEGER, content TEXT, "
                        + "unitId TEXT, topSign INTEGER, resOrder INTEGER";
            }
        }, TABLE);
    }

    public List<Resource> loadResources(String owner) {
        return query(DbHelper.getReadableDb().query(TABLE, null, "owner = ?", new String[]{owner},
                null, null, "resOrder desc"), mapper);
    }

    /** Replaces all of the owner's rows with the list. */
    public void saveResources(String owner, List<Resource> list) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        // The delete and the inserts commit together. If anything in the block throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, keeping the old rows.
        // An empty list removes all of the owner's rows.
        db.beginTransaction();
        try {
            db.delete(TABLE, "owner = ?", new String[]{owner});
            for (Resource resource : list) {
                db.insert(TABLE, null, toValues(resource));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int getNextOrder() {
        // The maximum is taken over the whole table, not over one owner. For example, if the
        // highest resOrder is 5, the next order is 6.
        return queryForInt(DbHelper.getReadableDb().rawQuery("select max(resOrder) from " + TABLE, null)) + 1;
    }

    public boolean isExist(String owner, String cataid, String key) {
        return exist(DbHelper.getReadableDb().query(TABLE, null, KEY, new String[]{owner, cataid, key}, null, null, null));
    }

    public Resource getResource(String owner, String cataid, String key) {
        return get(DbHelper.getReadableDb().query(TABLE, null, KEY, new String[]{owner, cataid, key}, null, null, null), mapper);
    }

    public void insert(Resource resource) {
        DbHelper.getWritableDb().insert(TABLE, null, toValues(resource));
    }

    /** Writes the resource's content. */
    public void update(Resource resource) {
        ContentValues values = new ContentValues();
        // Only the content column changes; all other columns keep their values. If no row matches
        // the three key values, nothing is written.
        values.put("content", resource.getContent());
        DbHelper.getWritableDb().update(TABLE, values, KEY,
                new String[]{resource.getOwner(), resource.getCataid(), resource.getKey()});
    }

    public void delete(String owner, String cataid, String key) {
        DbHelper.getWritableDb().delete(TABLE, KEY, new String[]{owner, cataid, key});
    }

    /**
     * Column names here must match the mapper's names, so that a saved resource reads back the
     * same.
     */
    private ContentValues toValues(Resource resource) {
        ContentValues values = new ContentValues();
        values.put("owner", resource.getOwner());
        values.put("cataId", resource.getCataid());
        values.put("cataName", resource.getCataName());
        values.put("key", resource.getKey());
        values.put("cfid", resource.getCfid());
        values.put("content", resource.getContent());
        values.put("unitId", resource.getUnitId());
        values.put("topSign", resource.getTopsign());
        values.put("resOrder", resource.getOrder());
        return values;
    }
}

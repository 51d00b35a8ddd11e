/*
 * Keeps a cached set of rows in the resControl table: replaceAll swaps the whole table for a new
 * list inside one transaction, and getControl reads back the entry for one cataId. The anonymous
 * row mapper and toContentValues use the same nine column names in opposite directions, so a
 * renamed or added column must change in both. One instance is shared through getInstance and is
 * built on the application context.
 */
package com.elnoren.mobile.resource.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.CursorRowMapper;
import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.resource.ResControl;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.List;

@NBSInstrumented
public class ResControlDao extends BaseDao {
    private static ResControlDao instance;
    /**
     * Reads columns by name, so each name here must match a key written by toContentValues; the
     * usableUrl column feeds setUsable.
     */
    private final RowMapper<ResControl> resControlMapper = new CursorRowMapper() {
        @Override
        public Object mapRow(Cursor cursor) throws SQLiteException {
            return toResControl(cursor);
        }

        public ResControl toResControl(Cursor cursor) throws SQLiteException {
            ResControl resControl = new ResControl();
            resControl.setAccountKey(getString(cursor, "accountKey"));
            resControl.setCataid(getString(cursor, "cataId"));
            resControl.setCataName(getString(cursor, "cataName"));
            resControl.setAvailable(getInt(cursor, "available"));
            resControl.setLoginId(getInt(cursor, "loginId"));
            resControl.setLoginUrl(getString(cursor, "loginUrl"));
            resControl.setNeedLogin(getInt(cursor, "needLogin"));
            resControl.setOtherConfig(getString(cursor, "otherConfig"));
            resControl.setUsable(getString(cursor, "usableUrl"));
            return resControl;
        }
    };

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from building two DAOs.
     * The application context is kept so the shared instance holds no shorter-lived context.
     */
    public static ResControlDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ResControlLock.class) {
                if (instance == null) {
                    instance = new ResControlDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private ResControlDao(Context context) {
        super(context);
    }

    private ContentValues toContentValues(ResControl resControl) {
        ContentValues values = new ContentValues();
        values.put("accountKey", resControl.getAccountKey());
        values.put("available", resControl.getAvailable());
        values.put("cataId", resControl.getCataid());
        values.put("cataName", resControl.getCataName());
        values.put("loginId", resControl.getLoginId());
        values.put("loginUrl", resControl.getLoginUrl());
        values.put("needLogin", resControl.getNeedLogin());
        values.put("otherConfig", resControl.getOtherConfig());
        values.put("usableUrl", resControl.getUsable());
        return values;
    }

    /**
     * Deletes every row, then inserts one row per list entry, all in one transaction, so the old
     * and new rows are committed together; an empty list leaves the table empty.
     */
    public void replaceAll(List<ResControl> list) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        db.beginTransaction();
        // Both branches run the same delete and inserts; the second sends them through
        // NBSSQLiteInstrumentation rather than calling db directly.
        boolean isSQLiteDatabase = db instanceof SQLiteDatabase;
        if (!isSQLiteDatabase) {
            db.delete("resControl", null, null);
        } else {
            NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, "resControl", null, null);
        }
        for (ResControl resControl : list) {
            ContentValues values = toContentValues(resControl);
            if (!isSQLiteDatabase) {
                db.insert("resControl", null, values);
            } else {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "resControl", null, values);
            }
        }
        // Marking success before endTransaction is what commits the delete and the inserts
        // together.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * cataId is bound as a parameter; only the first matching row is mapped, and null is returned
     * when no row matches.
     */
    public ResControl getControl(String cataid) {
        SQLiteDatabase db = DbHelper.getWritableDb();
        String[] columns = ResControlColumns.COLUMNS;
        String selection = "cataId = ?";
        String[] selectionArgs = new String[]{cataid};
        Cursor cursor = null;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("resControl", columns, selection, selectionArgs, null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, "resControl", columns, selection, selectionArgs, null, null, null);
        }
        ResControl control = null;
        if (cursor != null && cursor.moveToNext()) {
            control = resControlMapper.mapRow(cursor);
        }
        cursor.close();
        return control;
    }
}

/*
 * Maps Cursor rows to results through a RowMapper. Every helper closes its cursor in a finally
 * block, so the caller hands the cursor over and must not use it again. The constructor fetches
 * the process-wide DbHelper singleton for subclasses to query through.
 */
package com.elnoren.mobile.dao;

import android.content.Context;
import android.database.Cursor;

import com.elnoren.core.dao.RowMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the DAOs on the app's database. Each helper closes the cursor it is given.
 */
public class BaseDao {
    /**
     * The field name shadows the class name, which is why the constructor spells out the fully
     * qualified class to call getInstance.
     */
    protected DbHelper DbHelper;

    public BaseDao(Context context) {
        DbHelper = com.elnoren.mobile.dao.DbHelper.getInstance(context);
    }

    public <T> List<T> query(Cursor cursor, RowMapper<T> mapper) {
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public <T> T get(Cursor cursor, RowMapper<T> mapper) {
        try {
            // Only the first row is mapped; the result is null when the cursor is empty.
            return cursor.moveToNext() ? mapper.mapRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean exist(Cursor cursor) {
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public int queryForInt(Cursor cursor) {
        try {
            // Reads column 0 of the first row; an empty cursor also yields 0, which looks the same
            // as a real 0.
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}

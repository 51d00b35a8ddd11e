/*
 * Base for RowMappers that read columns by name instead of by position, leaving subclasses to
 * implement only mapRow.
 */
package com.elnoren.core.dao;

import android.database.Cursor;

/**
 * A RowMapper that reads columns by name.
 */
public abstract class CursorRowMapper<T> implements RowMapper<T> {

    protected String getString(Cursor cursor, String column) {
        // getColumnIndex returns -1 for an unknown column, so names must match the query's columns
        // exactly; a SQL NULL reads as null here and as 0 from getLong and getInt.
        return cursor.getString(cursor.getColumnIndex(column));
    }

    protected long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndex(column));
    }

    protected int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }
}

package com.elnoren.core.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table definition: its columns, created on first use.
 */
public abstract class TableHelper {

    /**
     * Column definitions as they stand in CREATE TABLE, e.g. "name TEXT, age INTEGER".
     */
    public abstract String getColumns();

    public static void ensureTable(SQLiteDatabase db, TableHelper table, String tableName) {
        // IF NOT EXISTS leaves an existing table as it is, even when its columns differ.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + table.getColumns() + ")");
    }
}

package com.elnoren.mobile.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A BaseDao that reaches the database through its open helper.
 */
public class BaseDao2 extends BaseDao {
    protected SQLiteOpenHelper helper;

    public BaseDao2(Context context) {
        super(context);
        // The same process-wide DbHelper, typed as its open helper.
        helper = DbHelper;
    }
}

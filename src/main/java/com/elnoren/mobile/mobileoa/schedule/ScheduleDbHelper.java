/*
 * Creates the SQLite file "schedule.db" at version 1 with a schedule table and a label table, each
 * holding an account text column. getInstance keeps one shared helper per process, built on the
 * application context.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The schedule database: ScheduleTable and LabelTable.
 */
public class ScheduleDbHelper extends SQLiteOpenHelper {
    /**
     * Built with the application context, so this shared instance does not hold on to the Activity
     * that first asked for it.
     */
    private static ScheduleDbHelper instance;

    /**
     * synchronized so that two threads calling this for the first time at once cannot build two
     * helpers.
     */
    public static synchronized ScheduleDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    public ScheduleDbHelper(Context context) {
        super(context, "schedule.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids are never reused after a delete, and the time columns are stored as
        // INTEGER.
        db.execSQL("CREATE TABLE ScheduleTable (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, "
                + "priority INTEGER, priorityname TEXT, remindtime INTEGER, creattime INTEGER, "
                + "happentime INTEGER, remindState INTEGER, donestate INTEGER, lable TEXT, lableId INTEGER, "
                + "readstate INTEGER, orderposition INTEGER, typefrom INTEGER, attContent TEXT, account TEXT)");
        // onCreate runs only when the database file does not exist yet, so an existing install
        // gets schema changes only through a version bump and onUpgrade.
        db.execSQL("CREATE TABLE LabelTable (id INTEGER PRIMARY KEY AUTOINCREMENT, labelname TEXT, "
                + "creattime INTEGER, account TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

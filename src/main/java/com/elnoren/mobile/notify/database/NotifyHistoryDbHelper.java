/*
 * Opens and creates the SQLite file that holds the notification history table. The default
 * constructor uses the name db_notify_history at version 1. onCreate builds the table the first
 * time the file is created; onUpgrade does nothing, so raising the version leaves the existing
 * schema unchanged.
 */
package com.elnoren.mobile.notify.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class NotifyHistoryDbHelper extends SQLiteOpenHelper {
	private static final String emptyString = "";

	public NotifyHistoryDbHelper(Context context) {
		super(context, "db_notify_history", null, 1);
	}

	public NotifyHistoryDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	public NotifyHistoryDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void createTable(SQLiteDatabase db) {
		// The table's only key is _id; the schema itself does not stop two rows from sharing
		// user_id, id and target_type.
		String clauseCreate = "CREATE TABLE tb_notify_history"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "user_id TEXT, "
				+ "target_type INTEGER, "
				+ "id TEXT, "
				+ "json TEXT, "
				+ "update_time INTEGER"
				+ " );";
		NBSSQLiteInstrumentation.execSQL(db,clauseCreate);
	}
}

/*
 * Stores notification-history rows in SQLite. find, delete and update each match rows on the
 * triple of user id, target id and target type. save uses find to choose between update and
 * insert, so writing through save keeps one row per triple. Read methods turn each cursor row into
 * a NotifyHistory that holds only the stored columns, with json left unparsed. Every method
 * catches and prints exceptions instead of throwing, returning null, an empty or partial list, or
 * -1.
 */
package com.elnoren.mobile.notify.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.notify.NotifyHistory;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送通知历史记录数据库操作类
 *
 */
@NBSInstrumented
public class NotifyHistoryDao {
	private NotifyHistoryDbHelper dbHelper;

	public NotifyHistoryDao(Context context) {
		this.dbHelper = new NotifyHistoryDbHelper(context);
	}

	public NotifyHistory find(String userId, String id, int targetType) {
		NotifyHistory notify = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String selection = "user_id = ? AND id = ? AND target_type = ? ";
			// The int target type is passed as a string because selection arguments are bound as
			// strings; the INTEGER affinity of the column converts the bound value back, so the
			// comparison still matches.
			String[] selectionArgs = {userId, id, targetType + ""};
			cursor = NBSSQLiteInstrumentation.query(db, "tb_notify_history", NotifyHistoryTable.Columns.ALL,
					selection, selectionArgs, null, null, null);

			NotifyHistory item = null;
			// If more than one row matches, each pass overwrites notify, so the last row read is
			// returned; when no row matches, the result stays null.
			while (cursor.moveToNext()) {
				item = new NotifyHistory();
				notify = item;
				item.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				item.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				item.setTargetType(cursor.getInt(cursor
						.getColumnIndex("target_type")));
				item.setJson(cursor.getString(cursor
						.getColumnIndex("json")));
				item.setUpdateTime(cursor.getLong(cursor
						.getColumnIndex("update_time")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when reading a column throws.
			if(cursor!=null)cursor.close();
		}
		return notify;
	}

	public int delete(String userId, String id, int targetType) {
		// Stays -1 only when an exception is caught; otherwise it holds the count of deleted rows.
		int rowsAffected = -1;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String whereClause = "user_id = ? AND id = ? AND target_type = ? ";
			String[] whereArgs = {userId, id, targetType + ""};
			rowsAffected = NBSSQLiteInstrumentation.delete(db, "tb_notify_history", whereClause,
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowsAffected;
	}

	public List<NotifyHistory> queryByUser(String userId) {
		List<NotifyHistory> list = new ArrayList<NotifyHistory>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// No ORDER BY is given, so rows come back in whatever order SQLite returns them.
			String selection = "user_id = ? ";
			String[] selectionArgs = {userId};
			cursor = NBSSQLiteInstrumentation.query(db, "tb_notify_history", NotifyHistoryTable.Columns.ALL,
					selection, selectionArgs, null, null, null);

			NotifyHistory item = null;
			while (cursor.moveToNext()) {
				item = new NotifyHistory();
				item.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				item.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				item.setTargetType(cursor.getInt(cursor
						.getColumnIndex("target_type")));
				item.setJson(cursor.getString(cursor
						.getColumnIndex("json")));
				item.setUpdateTime(cursor.getLong(cursor
						.getColumnIndex("update_time")));
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null)cursor.close();
		}
		return list;
	}

	public List<NotifyHistory> queryByUserSorted(String userId) {
		List<NotifyHistory> list = new ArrayList<NotifyHistory>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String selection = "user_id = ?";
			String[] selectionArgs = {userId};
			// Oldest update_time comes first; a caller that wants the newest first must reverse
			// the list.
			String orderBy = "update_time asc";
			cursor = NBSSQLiteInstrumentation.query(db, "tb_notify_history", NotifyHistoryTable.Columns.ALL,
					selection, selectionArgs, null, null, orderBy);

			NotifyHistory item = null;
			while (cursor.moveToNext()) {
				item = new NotifyHistory();
				item.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				item.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				item.setTargetType(cursor.getInt(cursor
						.getColumnIndex("target_type")));
				item.setJson(cursor.getString(cursor
						.getColumnIndex("json")));
				item.setUpdateTime(cursor.getLong(cursor
						.getColumnIndex("update_time")));
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null)cursor.close();
		}
		return list;
	}

	public long insert(NotifyHistory notify) {
		// Stays -1 when an exception is caught before the insert returns.
		long rowId = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("user_id", notify.getUserId());
			values.put("id", notify.getId());
			values.put("target_type", notify.getTargetType());
			values.put("json", notify.getJson());
			values.put("update_time", notify.getUpdateTime());
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			rowId = NBSSQLiteInstrumentation.insert(db, "tb_notify_history", "user_id",
					values);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return rowId;
	}

	public long update(NotifyHistory notify) {
		long rowId = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("user_id", notify.getUserId());
			values.put("id", notify.getId());
			values.put("target_type", notify.getTargetType());
			values.put("json", notify.getJson());
			values.put("update_time", notify.getUpdateTime());
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// All columns are rewritten, but the same triple selects the rows, so only json and
			// update_time can actually change.
			String whereClause = "user_id = ? AND id = ? AND target_type = ? ";
			String[] whereArgs = {notify.getUserId(), notify.getId(),
					notify.getTargetType() + ""};
			// The stored value is the number of rows updated, not a row id.
			rowId = NBSSQLiteInstrumentation.update(db, "tb_notify_history", values, whereClause,
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowId;
	}

	public Boolean exists(NotifyHistory notify) {
		// A full find is run, so a read error counts as not existing and save then inserts.
		NotifyHistory oldNotify = find(notify.getUserId(), notify.getId(),
				notify.getTargetType());
		if (oldNotify != null) {
			return true;
		} else {
			return false;
		}
	}

	public void save(NotifyHistory notify) {
		// Null is ignored.
		if(notify!=null){
			if (exists(notify)) {
				update(notify);
			} else {
				insert(notify);
			}			
		}
	}

}

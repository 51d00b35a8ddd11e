/*
 * Keeps a local SQLite queue of subscription changes per owner in the "rssActionHistory" table.
 * One shared instance is built from the application context, and its constructor passes the ten
 * column definitions to TableHelper before any query runs. The mapper turns each row back into an
 * RssActionHistory. Rows come back per owner in ascending id order, and they can be removed one id
 * at a time, by a uuid, owner and action match, or all together.
 */
package com.elnoren.mobile.rss.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.core.dao.CursorRowMapper;
import com.elnoren.core.dao.TableHelper;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.rss.RssActionHistory;

import java.util.List;

/**
 * Changes to subscriptions not yet sent to the cloud, oldest first.
 */
public class RssActionHistoryDao extends BaseDao {
    private static final String TABLE = "rssActionHistory";
    /**
     * Created once by getInstance and then kept for the life of the process, holding only the
     * application context.
     */
    private static RssActionHistoryDao instance;

    /**
     * Reads each column by name, so it depends on the column names in getColumns and not on their
     * order.
     */
    private final CursorRowMapper<RssActionHistory> mapper = new CursorRowMapper<RssActionHistory>() {
        @Override
        public RssActionHistory mapRow(Cursor cursor) {
            RssActionHistory history = new RssActionHistory();
            history.setId(getLong(cursor, "id"));
            history.setAction(getInt(cursor, "action"));
            history.setUuid(getString(cursor, "uuid"));
            history.setType(getInt(cursor, "type"));
            history.setSchoolId(getString(cursor, "schoolId"));
            history.setOwner(getString(cursor, "owner"));
            history.setActionType(getInt(cursor, "actionType"));
            history.setCataId(getString(cursor, "cataId"));
            history.setDxid(getString(cursor, "dxid"));
            history.setBookname(getString(cursor, "bookname"));
            return history;
        }
    };

    public static synchronized RssActionHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new RssActionHistoryDao(context.getApplicationContext());
        }
        return instance;
    }

    private RssActionHistoryDao(Context context) {
        super(context);
        // The id column is a plain INTEGER and not a primary key, so ids come from the caller's
        // RssActionHistory and two rows may share one.
        TableHelper.ensureTable(DbHelper.getWritableDb(), new TableHelper() {
            @Override
            public String getColumns() {
                return "id INTEGER, action INTEGER, uuid TEXT, type INTEGER, schoolId TEXT, owner TEXT, "
                        + "actionType INTEGER, cataId TEXT, dxid TEXT, bookname TEXT";
            }
        }, TABLE);
    }

    public List<RssActionHistory> getHistoryList(String owner) {
        // Sorting on id returns the owner's changes in the order the caller numbered them; other
        // owners' rows are left out.
        return query(DbHelper.getReadableDb().query(TABLE, null, "owner = ?", new String[]{owner},
                null, null, "id"), mapper);
    }

    public void insert(RssActionHistory history) {
        ContentValues values = new ContentValues();
        // The caller's id is stored as it is; nothing here assigns one.
        values.put("id", history.getId());
        values.put("action", history.getAction());
        values.put("uuid", history.getUuid());
        values.put("type", history.getType());
        values.put("schoolId", history.getSchoolId());
        values.put("owner", history.getOwner());
        values.put("actionType", history.getActionType());
        values.put("cataId", history.getCataId());
        values.put("dxid", history.getDxid());
        values.put("bookname", history.getBookname());
        DbHelper.getWritableDb().insert(TABLE, null, values);
    }

    public void deleteById(long id) {
        // Removes every row with this id, whatever its owner.
        DbHelper.getWritableDb().delete(TABLE, "id = ?", new String[]{"" + id});
    }

    public void delete(String uuid, String owner, int action) {
        // The action is bound as its decimal text, so 2 becomes "2". Every row matching this uuid,
        // owner and action is removed, not just the oldest.
        DbHelper.getWritableDb().delete(TABLE, "uuid = ? and owner = ? and action = ?",
                new String[]{uuid, owner, "" + action});
    }

    public void clear() {
        // Empties the table for every owner at once.
        DbHelper.getWritableDb().delete(TABLE, null, null);
    }
}

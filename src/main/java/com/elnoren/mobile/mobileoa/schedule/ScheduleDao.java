/*
 * Stores to-do schedules and their labels in two SQLite tables, ScheduleTable and LabelTable, and
 * reads them back as ScheduleInfo and ScheduleLabelInfo objects. Callers share one instance
 * obtained through getInstance. Each method that touches the database opens it, builds
 * ContentValues or a bound selection, and runs the call through NBSSQLiteInstrumentation. These
 * methods catch their own exceptions, so a failure comes back as -1, 0, null or an empty list
 * instead of being thrown. Inserts and full updates stamp rows with the current account's uid, and
 * the list and count queries filter on account=?; updateAccount and updateLabelAccount exist to
 * claim rows saved without an account. getScheduleList combines queryLabels, queryLabelSchedules
 * and queryOrderedBy into one flat sectioned list, and updateDoneState chains into
 * updateReadState.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CollectionUtils;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Marked for the NetworkBench agent. Each database call below also has an explicit
 * NBSSQLiteInstrumentation branch.
 */
@NBSInstrumented
public class ScheduleDao {
    
    /**
     * The single shared instance, created lazily by getInstance; no method in this class resets
     * it.
     */
    private static ScheduleDao instance = null;
    /**
     * Helper created by the constructor and used by most methods. update, countPending,
     * countDueReminders and updateReadState instead open the database through
     * ScheduleDbHelper.getInstance(context).
     */
    private ScheduleDbHelper dbHelper;
    /**
     * Application context, kept because the static instance outlives any caller. It also resolves
     * the header strings in getScheduleList and is passed to ScheduleDbHelper.getInstance.
     */
    private Context context;
    
    /**
     * Returns the existing instance when there is one, so the context argument only matters on the
     * first call. The null check and the assignment are not synchronized.
     */
    public static ScheduleDao getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleDao(context);
        }
        return instance;
    }
    
    /**
     * Private, so instances come only from getInstance. The application context is stored rather
     * than the argument, so passing an Activity does not pin that Activity in the static field.
     */
    private ScheduleDao(Context context) {
        this.context = context.getApplicationContext();
        dbHelper = new ScheduleDbHelper(this.context);
    }
    
    /**
     * Calls insert once per element, in list order. A null or empty list does nothing. The row
     * ids, and any -1 failures, returned by insert are discarded; because insert catches its own
     * exceptions, one bad element does not stop the rest.
     */
    public void insertAll(List<ScheduleInfo> infos) {
        if (infos != null && infos.size() > 0) {
            Iterator iterator = infos.iterator();
            while (iterator.hasNext()) {
            	ScheduleInfo sc = (ScheduleInfo) iterator.next();
                insert(sc);
            }
        }
    }
    
    
    /**
     * Adds one row to ScheduleTable and returns its new row id narrowed to int, or -1 when any
     * step throws. The account column is filled only when the current account has a non-empty uid.
     * Otherwise the column is left out of the insert, and updateAccount later fills rows whose
     * account is null.
     */
    public int insert(ScheduleInfo info) {
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
        	ContentValues values = new ContentValues();
        	values.put("title", info.getTitle());
            values.put("content", info.getContent());
            values.put("priority", info.getPriority());
            values.put("priorityname", info.getPriorityname());
            values.put("remindtime", info.getRemindtime());
            // Creation time comes from System.currentTimeMillis() here, so any creattime already
            // set on info is ignored. update, by contrast, writes info.getCreattime() back.
            values.put("creattime", System.currentTimeMillis());
            values.put("happentime", info.getHappentime());
            values.put("remindState", info.getRemindState());
            values.put("donestate", info.getDonestate());
            values.put("lable", info.getLable());
            values.put("lableId", info.getLableId());
            values.put("readstate", info.getReadstate());
            values.put("orderposition", info.getOrderposition());
            values.put("typefrom", info.getTypefrom());
            values.put("attContent", info.getAttContent());
            // peekInstance() and getCurrentAccount() are dereferenced without null checks. If
            // either yields null, the NullPointerException is caught below and insert returns -1
            // without writing a row.
            if (!StringUtils.isEmpty(AccountManager.peekInstance().getCurrentAccount().getUid())) {//保存的时候当前帐号的uid
                values.put("account", AccountManager.peekInstance().getCurrentAccount().getUid());
            }
            // db is declared as SQLiteDatabase, so the instanceof test is false only for a null
            // handle; a non-null handle always goes through NBSSQLiteInstrumentation.insert. The
            // plain SQLiteDatabase.insert reports a failed insert as -1, and that value passes
            // straight through as the return value.
            Long _id = !(db instanceof SQLiteDatabase) ? db.insert("ScheduleTable", null, values)
                    : NBSSQLiteInstrumentation.insert(db, "ScheduleTable", null, values);

            // intValue() keeps only the low 32 bits of the row id. A row id of 2147483648, for
            // example, would come back as -2147483648.
            return new Long(_id).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    
    /**
     * Deletes the ScheduleTable row whose id equals the argument and returns the number of rows
     * removed. That is 1 for an existing id, and 0 for an unknown id or when an exception is
     * caught. LabelTable is not touched.
     */
    public int deleteById(int id) {
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            String whereClause = "id = ?";
            String[] whereArgs = { "" + id };
            if (!(db instanceof SQLiteDatabase)) {
				return db.delete("ScheduleTable", whereClause, whereArgs);
			}else {
				return NBSSQLiteInstrumentation.delete(db, "ScheduleTable", whereClause, whereArgs);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    
    /**
     * Overwrites every listed column of the row whose id is info.getCid() with the fields of info.
     * Returns the number of rows changed: 0 when no row matched or when an exception is caught.
     * Unlike insert, creattime is copied from info, so a ScheduleInfo built by hand with creattime
     * 0 writes 0 into the row. Objects read through getById or the query methods carry the stored
     * value.
     */
    public int update(ScheduleInfo info) {
        try {
        	// Opens the database through ScheduleDbHelper.getInstance(context), not through the
        	// dbHelper field that insert and getById use.
        	SQLiteDatabase db = ScheduleDbHelper.getInstance(context).getReadableDatabase();
        	ContentValues values = new ContentValues();
            // The id column gets the same cid that the where clause matches on, so the row keeps
            // its id.
            values.put("id", info.getCid());
            values.put("title", info.getTitle());
            values.put("content", info.getContent());
            values.put("priority", info.getPriority());
            values.put("priorityname", info.getPriorityname());
            values.put("happentime", info.getHappentime());
            values.put("remindtime", info.getRemindtime());
            values.put("creattime", info.getCreattime());
            values.put("remindState", info.getRemindState());
            values.put("donestate", info.getDonestate());
            values.put("readstate", info.getReadstate());
            values.put("orderposition", info.getOrderposition());
            values.put("lable", info.getLable());
            values.put("lableId", info.getLableId());
            values.put("typefrom", info.getTypefrom());
            values.put("attContent", info.getAttContent());
            // The account column is rewritten only when the current uid is non-empty. Otherwise
            // the row keeps whatever owner it had.
            if (!StringUtils.isEmpty(AccountManager.peekInstance().getCurrentAccount().getUid())) {//保存的时候当前帐号的uid
                values.put("account", AccountManager.peekInstance().getCurrentAccount().getUid());
            }
            String whereClause = "id=?";
            String[] whereArgs = { info.getCid() + "" };
            if (!(db instanceof SQLiteDatabase)) {
				return db.update("ScheduleTable", values, whereClause, whereArgs);
			}else {
				return NBSSQLiteInstrumentation.update(db, "ScheduleTable", values, whereClause, whereArgs);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }    

    
    
    /**
     * Loads one ScheduleInfo by row id. Returns null when no row has that id or when the query
     * throws. No account filter is applied, so the row comes back whichever account owns it, and
     * only the cursor's first row is read.
     */
    public ScheduleInfo getById(int id) {
    	ScheduleInfo info = null;
        Cursor cursor = null;
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            // getColumnIndex returns -1 for a column that is not in this projection, so every name
            // read below must appear here.
            String[] columns = {"id", "account", "title", "readstate", "content"
            		, "donestate","remindtime","happentime","creattime","remindState","lable"
            		,"lableId","priority","priorityname","orderposition","typefrom","attContent"};
            String selection = "id=?";
            String[] selectionArgs = { id+"" };
            if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query("ScheduleTable", columns, selection, selectionArgs, null, null, null);
			}else {
				cursor = NBSSQLiteInstrumentation.query(db, "ScheduleTable", columns, selection, selectionArgs, null, null, null);
			}
            if (cursor != null) {
                // On a fresh cursor, moveToNext moves to the first row. If it returns false,
                // nothing matched and info stays null.
                if (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    String lable = cursor.getString(cursor.getColumnIndex("lable"));
                    int priority = cursor.getInt(cursor.getColumnIndex("priority"));
                    String priorityname = cursor.getString(cursor.getColumnIndex("priorityname"));
                    long remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
                    long creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
                    long happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
                    int remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
                    int donestate = cursor.getInt(cursor.getColumnIndex("donestate"));
                    int readstate= cursor.getInt(cursor.getColumnIndex("readstate"));
                    int orderposition= cursor.getInt(cursor.getColumnIndex("orderposition"));
                    int labelid= cursor.getInt(cursor.getColumnIndex("lableId"));
                    int typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
                    String attContent = cursor.getString(cursor.getColumnIndex("attContent"));
                    // The owner comes from the column itself, so the returned object shows which
                    // account the row belongs to even though no account filter was used.
                    String account = cursor.getString(cursor.getColumnIndex("account"));
                	
                    info = new ScheduleInfo();
                    // The cid comes from the argument rather than from the id column, which this
                    // method selects but never reads.
                    info.setCid(id);
                    info.setTitle(title);
                    info.setContent(content);
                    info.setLable(lable);
                    info.setPriority(priority);
                    info.setPriorityname(priorityname);
                    info.setCreattime(creattime);
                    info.setRemindtime(remindtime);
                    info.setHappentime(happentime);
                    info.setDonestate(donestate);
                    info.setReadstate(readstate);
                    info.setRemindState(remindstate);
                    info.setOrderposition(orderposition);
                    info.setLableId(labelid);
                    info.setTypefrom(typefrom);
                    info.setAttContent(attContent);
                    info.setAccount(account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return info;
    }
    
    
    /**
     * Returns one account's rows that have the given donestate. Returns an empty list, never null,
     * when nothing matches or an exception is caught.
     */
    public List<ScheduleInfo> queryOrderedBy(int done,String order, String account) {
        List<ScheduleInfo> infoList = new ArrayList<ScheduleInfo>();
        Cursor cursor = null;
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = { "id","account","title","readstate", "content","priority"
            		,"priorityname","remindtime","creattime","happentime","remindState","donestate"
            		,"orderposition","lable","lableId","typefrom","attContent"};
            String selection = "donestate=? and account=?";
            // In SQL, account=? is never true for a NULL column, so rows saved without an account
            // stay hidden until updateAccount fills them. Android rejects a null bind argument
            // with IllegalArgumentException, which the catch turns into an empty list.
            String[] selectionArgs = { done + "" , account} ;
            // order is concatenated into the ORDER BY text, not bound, so it must be a column
            // name. "priority" gives "priority desc,happentime desc". getScheduleList's
            // "happentime" gives "happentime desc,happentime desc".
            String orderBy = order + " desc,happentime desc";
            if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query("ScheduleTable", columns, selection, selectionArgs, null, null, orderBy);
			}else {
				cursor = NBSSQLiteInstrumentation.query(db, "ScheduleTable", columns, selection, selectionArgs, null, null, orderBy);
			}
            // The null check guards the loop. Each row becomes a new ScheduleInfo appended in
            // cursor order, so the list keeps the ORDER BY order.
            while (cursor != null && cursor.moveToNext()) {
            	int cid = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String lable = cursor.getString(cursor.getColumnIndex("lable"));
                int priority = cursor.getInt(cursor.getColumnIndex("priority"));
                String priorityname = cursor.getString(cursor.getColumnIndex("priorityname"));
                long remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
                long creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
                long happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
                int remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
                int donestate = cursor.getInt(cursor.getColumnIndex("donestate"));
                int readstate= cursor.getInt(cursor.getColumnIndex("readstate"));
                int orderposition= cursor.getInt(cursor.getColumnIndex("orderposition"));
                int labelid= cursor.getInt(cursor.getColumnIndex("lableId"));
                int typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
                String attContent = cursor.getString(cursor.getColumnIndex("attContent"));
                String caccount = cursor.getString(cursor.getColumnIndex("account"));
            	
                ScheduleInfo info= new ScheduleInfo();
                info.setCid(cid);
                info.setTitle(title);
                info.setContent(content);
                info.setLable(lable);
                info.setPriority(priority);
                info.setPriorityname(priorityname);
                info.setCreattime(creattime);
                info.setRemindtime(remindtime);
                info.setHappentime(happentime);
                info.setDonestate(donestate);
                info.setReadstate(readstate);
                info.setRemindState(remindstate);
                info.setOrderposition(orderposition);
                info.setLableId(labelid);
                info.setTypefrom(typefrom);
                info.setAttContent(attContent);
                info.setAccount(caccount);
                infoList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor even after a partial read. Rows added before an
            // exception stay in the returned list.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return infoList;
    }
    
    /**
     * Same columns and ordering as queryOrderedBy, for the current account.
     */
    public List<ScheduleInfo> queryOrderedByColumn(int done,String order) {
        // The list is created before the try, so any failure, including a null current account or
        // uid, still returns an empty list rather than null.
        List<ScheduleInfo> infoList = new ArrayList<ScheduleInfo>();
        Cursor cursor = null;
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = { "id","account","title","readstate", "content","priority"
            		,"priorityname","remindtime","creattime","happentime","remindState","donestate"
            		,"orderposition","lable","lableId","typefrom","attContent"};
            String selection = "donestate=? and account=?";
            // The account bound is the current one.
            String[] selectionArgs = { done + "" , AccountManager.peekInstance().getCurrentAccount().getUid()} ;
            String orderBy = order + " desc,happentime desc";
            if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query("ScheduleTable", columns, selection, selectionArgs, null, null, orderBy);
			}else {
				cursor = NBSSQLiteInstrumentation.query(db, "ScheduleTable", columns, selection, selectionArgs, null, null, orderBy);
			}
            // The current uid is looked up each time the method runs, so after an account switch
            // the same call returns the new account's rows.
            while (cursor != null && cursor.moveToNext()) {
            	int cid = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String lable = cursor.getString(cursor.getColumnIndex("lable"));
                int priority = cursor.getInt(cursor.getColumnIndex("priority"));
                String priorityname = cursor.getString(cursor.getColumnIndex("priorityname"));
                long remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
                long creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
                long happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
                int remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
                int donestate = cursor.getInt(cursor.getColumnIndex("donestate"));
                int readstate= cursor.getInt(cursor.getColumnIndex("readstate"));
                int orderposition= cursor.getInt(cursor.getColumnIndex("orderposition"));
                int labelid= cursor.getInt(cursor.getColumnIndex("lableId"));
                int typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
                String attContent = cursor.getString(cursor.getColumnIndex("attContent"));
                
                String account = cursor.getString(cursor.getColumnIndex("account"));
                ScheduleInfo info= new ScheduleInfo();
                info.setCid(cid);
                info.setTitle(title);
                info.setContent(content);
                info.setLable(lable);
                info.setPriority(priority);
                info.setPriorityname(priorityname);
                info.setCreattime(creattime);
                info.setRemindtime(remindtime);
                info.setHappentime(happentime);
                info.setDonestate(donestate);
                info.setReadstate(readstate);
                info.setRemindState(remindstate);
                info.setOrderposition(orderposition);
                info.setLableId(labelid);
                info.setTypefrom(typefrom);
                info.setAttContent(attContent);
                info.setAccount(account);
                infoList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return infoList;
    }
 
    /**
     * Returns the account's rows with the given donestate, sorted by orderposition ascending and
     * then by creattime descending within equal positions. Example: A (position 2, creattime 50),
     * B (position 1, creattime 100) and C (position 1, creattime 200) come out as C, B, A.
     */
    public List<ScheduleInfo> queryDoneByPosition(int done, String account) {
        List<ScheduleInfo> infoList = new ArrayList<ScheduleInfo>();
        Cursor cursor = null;
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {"id","account","title", "content","priority"
            		,"priorityname","remindtime","creattime","happentime","remindState","readstate"
            		,"donestate","orderposition","lable","lableId","typefrom","attContent"};
            String selection = "donestate=? and account=?";
            String[] selectionArgs = { done + "" , account} ;
            String orderBy = "orderposition asc,creattime desc";
            if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query("ScheduleTable", columns, selection, selectionArgs, null, null, orderBy);
			}else {
				cursor = NBSSQLiteInstrumentation.query(db, "ScheduleTable", columns, selection, selectionArgs, null, null, orderBy);
			}
        	while (cursor != null && cursor.moveToNext()) {
            	int cid = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String lable = cursor.getString(cursor.getColumnIndex("lable"));
                int priority = cursor.getInt(cursor.getColumnIndex("priority"));
                String priorityname = cursor.getString(cursor.getColumnIndex("priorityname"));
                long remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
                long creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
                long happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
                int remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
                int donestate = cursor.getInt(cursor.getColumnIndex("donestate"));
                int readstate= cursor.getInt(cursor.getColumnIndex("readstate"));
                int orderposition= cursor.getInt(cursor.getColumnIndex("orderposition"));
                int labelid= cursor.getInt(cursor.getColumnIndex("lableId"));
                int typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
                String attContent = cursor.getString(cursor.getColumnIndex("attContent"));
                
                String caccount = cursor.getString(cursor.getColumnIndex("account"));
            	
                ScheduleInfo info= new ScheduleInfo();
                info.setCid(cid);
                info.setTitle(title);
                info.setContent(content);
                info.setLable(lable);
                info.setPriority(priority);
                info.setPriorityname(priorityname);
                info.setCreattime(creattime);
                info.setRemindtime(remindtime);
                info.setHappentime(happentime);
                info.setDonestate(donestate);
                info.setReadstate(readstate);
                info.setRemindState(remindstate);
                info.setOrderposition(orderposition);
                info.setLableId(labelid);
                info.setTypefrom(typefrom);
                info.setAttContent(attContent);
                info.setAccount(caccount);
                infoList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return infoList;
    }

    
    
    /**
     * Uses the same selection as queryDoneByPosition but sorts only by priority, highest first. No
     * second sort key is given, so rows with equal priority have no guaranteed relative order.
     */
    public List<ScheduleInfo> queryDoneByPriority(int done, String account) {
        List<ScheduleInfo> infoList = new ArrayList<ScheduleInfo>();
        Cursor cursor = null;
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {"id","account","title", "content","priority"
            		,"priorityname","remindtime","creattime","happentime","remindState","readstate"
            		,"donestate","orderposition","lable","lableId","typefrom","attContent"};
            String selection = "donestate=? and account=?";
            String[] selectionArgs = { done+"",account};
            String orderBy = "priority desc";
            if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query("ScheduleTable", columns, selection, selectionArgs, null, null, orderBy);
			}else {
				cursor = NBSSQLiteInstrumentation.query(db, "ScheduleTable", columns, selection, selectionArgs, null, null, orderBy);
			}
        	while (cursor != null && cursor.moveToNext()) {
            	int cid = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String lable = cursor.getString(cursor.getColumnIndex("lable"));
                int priority = cursor.getInt(cursor.getColumnIndex("priority"));
                String priorityname = cursor.getString(cursor.getColumnIndex("priorityname"));
                long remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
                long creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
                long happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
                int remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
                int donestate = cursor.getInt(cursor.getColumnIndex("donestate"));
                int readstate= cursor.getInt(cursor.getColumnIndex("readstate"));
                int orderposition= cursor.getInt(cursor.getColumnIndex("orderposition"));
                int labelid= cursor.getInt(cursor.getColumnIndex("lableId"));
                int typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
                String attContent = cursor.getString(cursor.getColumnIndex("attContent"));
                String caccount = cursor.getString(cursor.getColumnIndex("account"));
            	
                ScheduleInfo info= new ScheduleInfo();
                info.setCid(cid);
                info.setTitle(title);
                info.setContent(content);
                info.setLable(lable);
                info.setPriority(priority);
                info.setPriorityname(priorityname);
                info.setCreattime(creattime);
                info.setRemindtime(remindtime);
                info.setHappentime(happentime);
                info.setDonestate(donestate);
                info.setReadstate(readstate);
                info.setRemindState(remindstate);
                info.setOrderposition(orderposition);
                info.setLableId(labelid);
                info.setTypefrom(typefrom);
                info.setAttContent(attContent);
                info.setAccount(caccount);
                infoList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return infoList;
    }


    /**
     * Uses the same selection, sorted by happentime ascending so the earliest event comes first.
     * This is the reverse of the happentime order used by queryLabelSchedules and by the done
     * section of getScheduleList.
     */
    public List<ScheduleInfo> queryDoneByHappenTime(int done, String account) {
        List<ScheduleInfo> infoList = new ArrayList<ScheduleInfo>();
        Cursor cursor = null;
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {"id","account","title", "content","priority"
            		,"priorityname","remindtime","creattime","happentime","readstate","remindState"
            		,"donestate","orderposition","lable","lableId","typefrom","attContent"};
            String selection = "donestate=? and account=?";
            String[] selectionArgs = { done+"",account};
            String orderBy = "happentime asc";
            if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query("ScheduleTable", columns, selection, selectionArgs, null, null, orderBy);
			}else {
				cursor = NBSSQLiteInstrumentation.query(db, "ScheduleTable", columns, selection, selectionArgs, null, null, orderBy);
			}
        	while (cursor != null && cursor.moveToNext()) {
            	int cid = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String lable = cursor.getString(cursor.getColumnIndex("lable"));
                int priority = cursor.getInt(cursor.getColumnIndex("priority"));
                String priorityname = cursor.getString(cursor.getColumnIndex("priorityname"));
                long remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
                long creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
                long happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
                int remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
                int donestate = cursor.getInt(cursor.getColumnIndex("donestate"));
                int readstate= cursor.getInt(cursor.getColumnIndex("readstate"));
                int orderposition= cursor.getInt(cursor.getColumnIndex("orderposition"));
                int labelid= cursor.getInt(cursor.getColumnIndex("lableId"));
                int typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
                String attContent = cursor.getString(cursor.getColumnIndex("attContent"));
                String caccount = cursor.getString(cursor.getColumnIndex("account"));
            	
                ScheduleInfo info= new ScheduleInfo();
                info.setCid(cid);
                info.setTitle(title);
                info.setContent(content);
                info.setLable(lable);
                info.setPriority(priority);
                info.setPriorityname(priorityname);
                info.setCreattime(creattime);
                info.setRemindtime(remindtime);
                info.setHappentime(happentime);
                info.setDonestate(donestate);
                info.setReadstate(readstate);
                info.setRemindState(remindstate);
                info.setOrderposition(orderposition);
                info.setLableId(labelid);
                info.setTypefrom(typefrom);
                info.setAttContent(attContent);
                info.setAccount(caccount);
                
                infoList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return infoList;
    }
    
    
    /**
     * Sets donestate on the row with info's cid, then copies the same value into readstate through
     * updateReadState. Passing 0 also resets readstate to 0, which makes the row eligible again
     * for countPending and countDueReminders. Any other value leaves the row out of both counts,
     * since they require donestate 0. Returns the donestate update count, or 0 on an exception.
     */
    public int updateDoneState(ScheduleInfo info,int state) {
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("donestate", state);
            String whereClause = "id=?";
            String[] whereArgs = { info.getCid()+""};

            int rows;
            if (!(db instanceof SQLiteDatabase)) {
            	rows = db.update("ScheduleTable", values, whereClause, whereArgs);
			}else {
				rows = NBSSQLiteInstrumentation.update(db, "ScheduleTable", values, whereClause, whereArgs);
			}
            // SQLiteDatabase.update returns a row count. So the readstate write runs after any
            // update that did not throw, even one that matched 0 rows; in that case
            // updateReadState changes nothing.
            if (rows!= -1) {
            	updateReadState(state,info.getCid());
            }
            return rows;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Schedule rows saved with no account get this account value. The return value is the number
     * of rows changed.
     */
    public int updateAccount(String account) {
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
        	ContentValues values = new ContentValues();
            // Rows that already carry any account, even an empty string, are left alone, because
            // "account is null" matches only NULL.
            values.put("account", account);
            if (!(db instanceof SQLiteDatabase)) {
				return db.update("ScheduleTable", values, "account is null", null);
			}else {
				return NBSSQLiteInstrumentation.update(db, "ScheduleTable", values, "account is null", null);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    
    /**
     * Writes only the remindState column of the row with info's cid. Returns the rows changed, or
     * 0 on an exception. countDueReminders counts a row only while its remindState is 1.
     */
    public int updateRemindState(ScheduleInfo info,int state) {
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("remindState", state);
            String whereClause = "id=?";
            String[] whereArgs = { info.getCid()+""};

            int rows;
            if (!(db instanceof SQLiteDatabase)) {
            	rows = db.update("ScheduleTable", values, whereClause, whereArgs);
			}else {
				rows = NBSSQLiteInstrumentation.update(db, "ScheduleTable", values, whereClause, whereArgs);
			}
            return rows;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
  
    /**
     * Writes only the priority column. priorityname is left as it was, so the stored name can
     * disagree with the new priority until update rewrites both.
     */
    public int updatePriority(ScheduleInfo info, int priority) {
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("priority", priority);
            String whereClause = "id=?";
            String[] whereArgs = { info.getCid()+""};

            int rows;
            if (!(db instanceof SQLiteDatabase)) {
            	rows = db.update("ScheduleTable", values, whereClause, whereArgs);
			}else {
				rows = NBSSQLiteInstrumentation.update(db, "ScheduleTable", values, whereClause, whereArgs);
			}
            return rows;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    
    
    
    
////////////////////////////////////////////label
     
    public int insertLabel(ScheduleLabelInfo sinfo) {
        // Adds a LabelTable row holding the label name, the current time as creattime, and the
        // current uid when it is non-empty. Returns the new row id as an int, or -1 on an
        // exception. Nothing here checks for an existing label with the same name; if duplicates
        // exist, getLabelByName returns only the first match.
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();

        	ContentValues values = new ContentValues();
            values.put("labelname", sinfo.getLabelname());
            // creattime sets the label order in queryLabels and queryLabelsDescending, and through
            // queryLabels the order of label sections in getScheduleList.
            values.put("creattime", System.currentTimeMillis());
            if (!StringUtils.isEmpty(AccountManager.peekInstance().getCurrentAccount().getUid())) {//保存的时候当前帐号的uid
                values.put("account", AccountManager.peekInstance().getCurrentAccount().getUid());
            }

            Long _id = !(db instanceof SQLiteDatabase) ? db.insert("LabelTable", null, values)
                    : NBSSQLiteInstrumentation.insert(db, "LabelTable", null, values);

            return new Long(_id).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
 
    /**
     * Label rows saved with no account get the value passed in, stored in the account column.
     * Returns the number of rows changed.
     */
    public int updateLabelAccount(String label) {
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
        	ContentValues values = new ContentValues();
            values.put("account", label);
            if (!(db instanceof SQLiteDatabase)) {
				return db.update("LabelTable", values, "account is null", null);
			}else {
				return NBSSQLiteInstrumentation.update(db, "LabelTable", values, "account is null", null);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    
    
  
    /**
     * First detaches every schedule from the label by setting its lableId to 0, then deletes the
     * label row, and returns the number of label rows deleted. The unfinished schedules among them
     * then appear in the default section of getScheduleList. The lable text column on those
     * schedules is not cleared. The two writes are not in one transaction, so an exception between
     * them leaves the schedules detached while the label remains.
     */
    public int deleteLabel(ScheduleLabelInfo linfo) {
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
        	ContentValues values = new ContentValues();
        	values.put("lableId", 0);
        	String scheduleWhereClause = "lableId=?";
            String[] scheduleWhereArgs = { linfo.getCid()+""};
            if (!(db instanceof SQLiteDatabase)) {
            	// This update's row count is ignored; only the label delete count is returned.
            	db.update("ScheduleTable", values, scheduleWhereClause, scheduleWhereArgs);
			}else {
				NBSSQLiteInstrumentation.update(db, "ScheduleTable", values, scheduleWhereClause, scheduleWhereArgs);
			}
            
            String whereClause = "id = ?";
            String[] whereArgs = { linfo.getCid()+ "" };
            if (!(db instanceof SQLiteDatabase)) {
				return db.delete("LabelTable", whereClause, whereArgs);
			}else {
				return NBSSQLiteInstrumentation.delete(db, "LabelTable", whereClause, whereArgs);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
   
  
    /**
     * Returns every label of the account, oldest first by creattime, each with id, name, creattime
     * and account filled in. Returns an empty list when nothing matches or an exception is caught.
     */
    public List<ScheduleLabelInfo> queryLabels(String account) {
        List<ScheduleLabelInfo> infoList = new ArrayList<ScheduleLabelInfo>();
        Cursor cursor = null;
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = { "id", "account", "labelname", "creattime"};
            String selection = "account=?";
            String[] selectionArgs = { account};
            String orderBy = "creattime asc";
            if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query("LabelTable", columns, selection, selectionArgs, null, null, orderBy);
			}else {
				cursor = NBSSQLiteInstrumentation.query(db, "LabelTable", columns, selection, selectionArgs, null, null, orderBy);
			}
            while (cursor != null && cursor.moveToNext()) {
            	int cid = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("labelname"));
                long creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
                String caccount = cursor.getString(cursor.getColumnIndex("account"));
                ScheduleLabelInfo sinfo= new ScheduleLabelInfo();
                sinfo.setCid(cid);
                sinfo.setLabelname(name);
                sinfo.setCreattime(creattime);
                sinfo.setAccount(caccount);
                infoList.add(sinfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return infoList;
    }

    
    
    
    
    /**
     * Finds a label by exact name within one account and returns the first matching row, or null
     * when none matches or the query throws. The account on the result is set from the argument,
     * not read from the column; the selection guarantees the two are equal.
     */
    public ScheduleLabelInfo getLabelByName(String labelName, String account) {
    	ScheduleLabelInfo info = null;
        Cursor cursor = null;
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {"id","labelname","creattime","account"};
            String selection = "labelname=? and account=?";
            String[] selectionArgs = { labelName,account};
            if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query("LabelTable", columns, selection, selectionArgs, null, null, null);
			}else {
				cursor = NBSSQLiteInstrumentation.query(db, "LabelTable", columns, selection, selectionArgs, null, null, null);
			}
            if (cursor != null) {
                if (cursor.moveToNext()) {
                	int lid = cursor.getInt(cursor.getColumnIndex("id"));
                	String lname = cursor.getString(cursor.getColumnIndex("labelname"));
                	long lcreattime = cursor.getLong(cursor.getColumnIndex("creattime"));
                	info = new ScheduleLabelInfo();
                	info.setCid(lid);
                	info.setLabelname(lname);
                	info.setCreattime(lcreattime);
                	info.setAccount(account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return info;
    }

    
    
    
    
    /**
     * Works like queryLabels but returns the newest label first. The returned objects have no
     * account set, even though the column is selected.
     */
    public List<ScheduleLabelInfo> queryLabelsDescending(String account) {
        List<ScheduleLabelInfo> infoList = new ArrayList<ScheduleLabelInfo>();
        Cursor cursor = null;
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = { "id", "labelname", "creattime","account"};
            String selection = "account=?";
            String[] selectionArgs = { account};
            String orderBy = "creattime desc";
            if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query("LabelTable", columns, selection, selectionArgs, null, null, orderBy);
			}else {
				cursor = NBSSQLiteInstrumentation.query(db, "LabelTable", columns, selection, selectionArgs, null, null, orderBy);
			}
            while (cursor != null && cursor.moveToNext()) {
            	int cid = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("labelname"));
                long creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
                ScheduleLabelInfo sinfo= new ScheduleLabelInfo();
                sinfo.setCid(cid);
                sinfo.setLabelname(name);
                sinfo.setCreattime(creattime);
                infoList.add(sinfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return infoList;
    }

    
    
    
    /**
     * Returns one account's unfinished schedules that carry the given lableId, latest happentime
     * first. Returns an empty list when nothing matches or an exception is caught.
     */
    public List<ScheduleInfo> queryLabelSchedules(int labelId,String account) {
        List<ScheduleInfo> infoList = new ArrayList<ScheduleInfo>();
        Cursor cursor = null;
        try {
        	SQLiteDatabase db = dbHelper.getReadableDatabase();

            String[] columns = {"id","account","title", "content","priority"
            		,"priorityname","remindtime","creattime","happentime","readstate","remindState"
            		,"donestate","orderposition","lable","lableId","typefrom","attContent"};
            String selection = "lableId=? and donestate=? and account=?" ;
            // Passing labelId = 0 selects the schedules that have no real label, including those
            // detached by deleteLabel. The 0 for donestate restricts the result to unfinished
            // rows.
            String[] selectionArgs = { labelId+"",0+"",account};
            String orderBy = "happentime desc";
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query("ScheduleTable", columns, selection, selectionArgs, null, null, orderBy);
            }else {
                cursor = NBSSQLiteInstrumentation.query(db, "ScheduleTable", columns, selection, selectionArgs, null, null, orderBy);
            }
        	while (cursor != null && cursor.moveToNext()) {
            	int cid = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String lable = cursor.getString(cursor.getColumnIndex("lable"));
                int priority = cursor.getInt(cursor.getColumnIndex("priority"));
                String priorityname = cursor.getString(cursor.getColumnIndex("priorityname"));
                long remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
                long creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
                long happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
                int remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
                int donestate = cursor.getInt(cursor.getColumnIndex("donestate"));
                int readstate= cursor.getInt(cursor.getColumnIndex("readstate"));
                int orderposition= cursor.getInt(cursor.getColumnIndex("orderposition"));
                int labelid= cursor.getInt(cursor.getColumnIndex("lableId"));
                int typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
                String attContent = cursor.getString(cursor.getColumnIndex("attContent"));
                String caccount = cursor.getString(cursor.getColumnIndex("account"));
            	
                ScheduleInfo info= new ScheduleInfo();
                info.setCid(cid);
                info.setTitle(title);
                info.setContent(content);
                info.setLable(lable);
                info.setPriority(priority);
                info.setPriorityname(priorityname);
                info.setCreattime(creattime);
                info.setRemindtime(remindtime);
                info.setHappentime(happentime);
                info.setDonestate(donestate);
                info.setReadstate(readstate);
                info.setRemindState(remindstate);
                info.setOrderposition(orderposition);
                info.setLableId(labelid);
                info.setTypefrom(typefrom);
                info.setAttContent(attContent);
                info.setAccount(caccount);
                infoList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return infoList;
    }
    
    

    
    
    
    /**
     * Builds one flat list for a sectioned view. For each label from queryLabels, in creation
     * order, it adds a header ScheduleInfo (flag 1, label name as title) followed by that label's
     * unfinished schedules. Next comes a header titled schedule_default_label with the unfinished
     * schedules whose lableId is 0. Last comes a header titled schedule_has_done with all finished
     * schedules of the account.
     */
    public List<ScheduleInfo> getScheduleList(String account) {
    	ScheduleInfo doneHeader,defaultHeader,labelHeader;
        List<ScheduleLabelInfo> labelList = queryLabels(account);
        List<ScheduleInfo> scheduleList = new ArrayList<ScheduleInfo>();
        List<ScheduleInfo> schedules;
        // Labels are visited in queryLabels order. The raw Iterator is cast back to
        // ScheduleLabelInfo, the type that list holds.
        Iterator iterator = labelList.iterator();
        while(iterator.hasNext()){
        	ScheduleLabelInfo lable = (ScheduleLabelInfo)iterator.next();
        	labelHeader = new ScheduleInfo();
        	labelHeader.setTitle(lable.getLabelname());
        	labelHeader.setFlag(1);
        	schedules = queryLabelSchedules(lable.getCid(),account);
        	// A section whose query returns nothing gets no header. Example: Work (id 3, two open
        	// items), Home (id 5, none), one open unlabeled item and four done items give: Work
        	// header, 2 items, default header, 1 item, done header, 4 items. That is 10 entries,
        	// and Home adds none.
        	if(!CollectionUtils.isEmpty(schedules)){
        		scheduleList.add(labelHeader);
        		scheduleList.addAll(schedules);
        	}
        }
        
        defaultHeader = new ScheduleInfo();
        defaultHeader.setTitle(context.getResources().getString(R.string.schedule_default_label));
        defaultHeader.setFlag(1);
        // lableId 0 selects unfinished schedules without a label, including those detached by
        // deleteLabel. A schedule whose lableId names a label missing from this account's label
        // list appears in no unfinished section.
        schedules = queryLabelSchedules(0,account);
        if(!CollectionUtils.isEmpty(schedules)){
        	scheduleList.add(defaultHeader);
        	scheduleList.addAll(schedules);
        }
        
        doneHeader = new ScheduleInfo();
        doneHeader.setTitle(context.getResources().getString(R.string.schedule_has_done));
        doneHeader.setFlag(1);
        // Done items of every label share this one section, ordered by happentime descending. The
        // order argument makes happentime both the first and the second sort key.
        schedules = queryOrderedBy(1,"happentime",account);
        if(!CollectionUtils.isEmpty(schedules)){
        	scheduleList.add(doneHeader);
        	scheduleList.addAll(schedules);
        }
        return scheduleList;
    }

    
    
    
    
    
    /**
     * Counts the account's rows that are unread, unfinished, and have a happentime strictly
     * between 0 and now. With now = 1000, a row with happentime 500 counts; rows with happentime 0
     * or 1000 do not. Returns 0 if the query throws.
     */
    public int countPending(String account) {
        Cursor cursor = null;
        int count = 0;
        try {
        	SQLiteDatabase db = ScheduleDbHelper.getInstance(context).getReadableDatabase();

            String[] columns = {"readstate","happentime","donestate","account"};
            String selection = "readstate=? and  happentime>? and happentime<? and donestate=? and account=?";
            long now = System.currentTimeMillis();
            // The arguments follow the placeholders in order: readstate 0, lower bound 0, upper
            // bound now, donestate 0, account.
            String[] selectionArgs = {0+"",0+"",now+"",0+"",account} ;
            if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query("ScheduleTable", columns, selection, selectionArgs, null, null, null);
				// Only the number of rows is used; the selected columns are never read.
				count = cursor.getCount();
			}else {
				cursor = NBSSQLiteInstrumentation.query(db, "ScheduleTable", columns, selection, selectionArgs, null, null, null);
				count = cursor.getCount();
			}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return count;
    }
    
    
    
    /**
     * Counts the account's rows that are unread, unfinished, have remindState 1, and have a
     * remindtime earlier than now. With now = 1000, a reminder at 999 counts and one at 1000 does
     * not. Unlike countPending there is no lower bound, so a remindtime of 0 also counts. Returns
     * 0 if the query throws.
     */
    public int countDueReminders(String account) {
        Cursor cursor = null;
        int count = 0;
        try {
        	SQLiteDatabase db = ScheduleDbHelper.getInstance(context).getReadableDatabase();
            String[] columns = {"readstate", "donestate","remindState","remindtime","account"};
            String selection = "account=? and readstate=? and remindState=? and donestate=? and remindtime<?";
            // The arguments follow the placeholders in order: account, readstate 0, remindState 1,
            // donestate 0, current time.
            String[] selectionArgs = {account,0+"",1+"",0+"",System.currentTimeMillis() + ""} ;
            if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query("ScheduleTable", columns, selection, selectionArgs, null, null, null);
				count = cursor.getCount();
			}else {
				cursor = NBSSQLiteInstrumentation.query(db, "ScheduleTable", columns, selection, selectionArgs, null, null, null);
				count = cursor.getCount();
			}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
        return count;
    }
    

    
    /**
     * Sets readstate on the row with the given id. The state comes first and the id second, which
     * is how updateDoneState passes them. Returns the rows changed, or 0 on an exception.
     */
    public int updateReadState(int state,int id) {
        try {
        	SQLiteDatabase db = ScheduleDbHelper.getInstance(context).getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("readstate", state);

            String whereClause = "id=?" ;
            String[] whereArgs = {id+""};

            int rows;
            if (!(db instanceof SQLiteDatabase)) {
            	rows = db.update("ScheduleTable", values, whereClause, whereArgs);
			}else {
				rows = NBSSQLiteInstrumentation.update(db, "ScheduleTable", values, whereClause, whereArgs);
			}
            return rows;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
}

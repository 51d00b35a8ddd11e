/*
 * Stores AppInfo objects in the appInfo table, with one DAO per cataId. Each row carries the four
 * key columns and the whole object as JSON. getInstance hands out the cached DAO for a cataId.
 * Callers then pass the same aid, owner and unitId to isExist, insert and delete to find, add or
 * drop a row.
 */
package com.elnoren.mobile.app.db;

import android.content.ContentValues;
import android.content.Context;

import com.elnoren.core.dao.TableHelper;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.dao.BaseDao;
import com.fanzhou.common.GsonHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's apps of one cataId, stored as their JSON.
 */
public class AppInfoDao extends BaseDao {
    private static final String TABLE = "appInfo";
    /**
     * Shared by all callers and guarded by the synchronized getInstance, so a cataId never gets
     * two DAOs.
     */
    private static final Map<String, AppInfoDao> instances = new HashMap<String, AppInfoDao>();
    private final String cataId;

    public static synchronized AppInfoDao getInstance(Context context, String cataId) {
        AppInfoDao dao = instances.get(cataId);
        if (dao == null) {
            // The application context is kept so that the cached DAO does not hold on to an
            // activity.
            dao = new AppInfoDao(context.getApplicationContext(), cataId);
            instances.put(cataId, dao);
        }
        return dao;
    }

    private AppInfoDao(Context context, String cataId) {
        super(context);
        this.cataId = cataId;
        // Called each time a DAO is built, which with the cache means once per cataId.
        TableHelper.ensureTable(DbHelper.getWritableDb(), new TableHelper() {
            @Override
            public String getColumns() {
                return "cataId TEXT, aid TEXT, owner TEXT, unitId TEXT, content TEXT";
            }
        }, TABLE);
    }

    private String[] args(String aid, String owner, String unitId) {
        // The order matches the four ? placeholders. The "" + prefix turns a null into the text
        // "null", the same way insert stores a null field, so the two still match.
        return new String[]{"" + cataId, "" + aid, "" + owner, "" + unitId};
    }

    public boolean isExist(String aid, String owner, String unitId) {
        return exist(DbHelper.getReadableDb().query(TABLE, null, "cataId = ? and aid = ? and owner = ? and unitId = ?",
                args(aid, owner, unitId), null, null, null));
    }

    public void insert(AppInfo info) {
        ContentValues values = new ContentValues();
        values.put("cataId", "" + cataId);
        values.put("aid", "" + info.getAid());
        values.put("owner", "" + info.getOwner());
        values.put("unitId", "" + info.getUnitId());
        values.put("content", GsonHolder.getGson().toJson(info));
        // Adds a row even when isExist would be true; delete then removes every row that matches.
        DbHelper.getWritableDb().insert(TABLE, null, values);
    }

    public void delete(String aid, String owner, String unitId) {
        DbHelper.getWritableDb().delete(TABLE, "cataId = ? and aid = ? and owner = ? and unitId = ?", args(aid, owner, unitId));
    }
}

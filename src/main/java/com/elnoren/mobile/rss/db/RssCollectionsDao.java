/*
 * Stores the sites a user has subscribed to in the "rssCollections" table, one row for each site,
 * owner and unit. A single instance built from the application context passes the six columns to
 * TableHelper when it is first made. Every query and delete filters on owner. where and args add
 * the siteId and unitId clauses only when those values are non-null, and they build the
 * placeholders and their values in the same order.
 */
package com.elnoren.mobile.rss.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.core.dao.CursorRowMapper;
import com.elnoren.core.dao.TableHelper;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.rss.RssCollectionsInfo;

import java.util.List;

/**
 * The user's subscribed sites, per owner and unit. A null unit matches every unit.
 */
public class RssCollectionsDao extends BaseDao {
    private static final String TABLE = "rssCollections";
    private static RssCollectionsDao instance;

    private final CursorRowMapper<RssCollectionsInfo> mapper = new CursorRowMapper<RssCollectionsInfo>() {
        @Override
        public RssCollectionsInfo mapRow(Cursor cursor) {
            RssCollectionsInfo info = new RssCollectionsInfo();
            info.setSiteId(getString(cursor, "siteId"));
            info.setSiteName(getString(cursor, "siteName"));
            info.setCataId(getString(cursor, "cataId"));
            info.setResourceType(getInt(cursor, "resourceType"));
            info.setUnitId(getString(cursor, "unitId"));
            info.setOwner(getString(cursor, "owner"));
            return info;
        }
    };

    public static synchronized RssCollectionsDao getInstance(Context context) {
        if (instance == null) {
            instance = new RssCollectionsDao(context.getApplicationContext());
        }
        return instance;
    }

    private RssCollectionsDao(Context context) {
        super(context);
        TableHelper.ensureTable(DbHelper.getWritableDb(), new TableHelper() {
            @Override
            public String getColumns() {
                return "siteId TEXT, siteName TEXT, cataId TEXT, resourceType INTEGER, unitId TEXT, owner TEXT";
            }
        }, TABLE);
    }

    public List<RssCollectionsInfo> getCollections(String unitId, String owner) {
        // With siteId null, all of the owner's sites come back; a null unitId widens this to every
        // unit.
        return query(DbHelper.getReadableDb().query(TABLE, null, where(null, unitId), args(null, unitId, owner),
                null, null, null), mapper);
    }

    public boolean isExist(String siteId, String unitId, String owner) {
        // exist is given the cursor for the owner and site, narrowed by unit only when unitId is
        // non-null.
        return exist(DbHelper.getReadableDb().query(TABLE, null, where(siteId, unitId), args(siteId, unitId, owner),
                null, null, null));
    }

    public void insert(RssCollectionsInfo info) {
        ContentValues values = new ContentValues();
        values.put("siteId", info.getSiteId());
        values.put("siteName", info.getSiteName());
        values.put("cataId", info.getCataId());
        values.put("resourceType", info.getResourceType());
        values.put("unitId", info.getUnitId());
        values.put("owner", info.getOwner());
        // No uniqueness is kept here: inserting the same site twice leaves two rows, which isExist
        // cannot tell apart and delete removes together.
        DbHelper.getWritableDb().insert(TABLE, null, values);
    }

    public void delete(String siteId, String unitId, String owner) {
        // A null siteId removes all of the owner's sites in that unit. If unitId is null too, all
        // of the owner's rows go.
        DbHelper.getWritableDb().delete(TABLE, where(siteId, unitId), args(siteId, unitId, owner));
    }

    private String where(String siteId, String unitId) {
        // For siteId "s1" and unitId null this gives "owner = ? and siteId = ?". With both
        // non-null it gives "owner = ? and siteId = ? and unitId = ?".
        return "owner = ?" + (siteId == null ? "" : " and siteId = ?") + (unitId == null ? "" : " and unitId = ?");
    }

    private String[] args(String siteId, String unitId, String owner) {
        // The values follow the placeholder order of where: owner, then siteId, then unitId, each
        // left out when null. For example, (null, "u1", "me") gives {"me", "u1"}.
        return siteId == null ? unitId == null ? new String[]{owner} : new String[]{owner, unitId}
                : unitId == null ? new String[]{owner, siteId} : new String[]{owner, siteId, unitId};
    }
}

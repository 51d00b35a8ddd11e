/*
 * Gives TableHelper the column list for the resource log table: an autoincrementing _id, plus
 * user, catalogue, key, JSON, time, pin, order and count columns.
 */
package com.elnoren.mobile.resource.db;

import com.elnoren.core.dao.TableHelper;

/**
 * Columns of tb_resource_log.
 */
public class ResourceLogTable extends TableHelper {

    @Override
    public String getColumns() {
        return "_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, cataid TEXT, resource_key TEXT, "
                + "resource_json TEXT, update_time INTEGER, top_sign INTEGER, order_number INTEGER, "
                + "record_count INTEGER";
    }
}

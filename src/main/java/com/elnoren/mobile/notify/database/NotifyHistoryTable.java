/*
 * Names the columns of the notify history table as a single projection array.
 */
package com.elnoren.mobile.notify.database;

/**
 * The tb_notify_history table.
 */
public class NotifyHistoryTable {

    public static class Columns {
        public static final String[] ALL = {"_id", "user_id", "target_type", "id", "json", "update_time"};
    }
}

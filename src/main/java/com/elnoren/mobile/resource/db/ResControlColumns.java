/*
 * Holds the nine column names of the resControl table as one static array, in a fixed order.
 */
package com.elnoren.mobile.resource.db;

/**
 * Columns of the resControl table.
 */
public class ResControlColumns {
    public static final String[] COLUMNS = {"accountKey", "cataId", "cataName", "available", "loginId",
            "loginUrl", "needLogin", "otherConfig", "usableUrl"};
}

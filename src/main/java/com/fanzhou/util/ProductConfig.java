/*
 * Static build and product identifiers the app fills in at run time; the numbers default to 0.
 */
package com.fanzhou.util;

public class ProductConfig {
    public static String versionName;
    public static int channel;
    public static int productId;
    public static int appId;
}

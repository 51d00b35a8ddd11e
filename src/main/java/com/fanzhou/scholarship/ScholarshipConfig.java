/*
 * Static settings shared across the app; unset fields stay false or null.
 */
package com.fanzhou.scholarship;

public class ScholarshipConfig {
    public static boolean publicEdition;
    public static boolean webAppEnabled;
    public static String webAppViewerClsName;
}

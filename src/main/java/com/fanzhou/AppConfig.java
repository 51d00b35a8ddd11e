package com.fanzhou;

/**
 * Build settings: a custom home page replaces the units' home pages when useCustomHome is set.
 */
public class AppConfig {
    public static String customHomeUrl;
    public static boolean useCustomHome;
}

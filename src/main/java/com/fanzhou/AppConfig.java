package com.fanzhou;

/**
 * The app's switches that screens read at run time.
 */
public class AppConfig {
    /** Whether the purse entries are offered. */
    public static boolean purseEnabled = true;
    /** The skin in use: 0 the default, 1 the night skin. */
    public static int skinMode;
    /** A custom home page that replaces the units' home pages when useCustomHome is set. */
    public static String customHomeUrl;
    /**
     * Defaults to false, so the units' home pages show until it is set.
     */
    public static boolean useCustomHome;
}

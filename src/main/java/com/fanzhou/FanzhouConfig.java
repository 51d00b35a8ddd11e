/*
 * App-wide static settings with no defaults of their own. Flags start false, the skin starts at 0,
 * and the strings, lists and featureConfig stay null until the app assigns them.
 */
package com.fanzhou;

import java.util.List;

public class FanzhouConfig {
    public static boolean debugEnabled;
    public static boolean logEnabled;
    public static boolean extraFeatureEnabled;
    public static boolean betaFeatureEnabled;
    public static String loadNextPageAction;
    public static String notifyDataAction;
    public static String weixinAppId;
    public static Object featureConfig;
    public static int appSkin;
    public static List<String> homeTabs;
    public static List<String> homeTopItems;
    public static List<String> homeBottomItems;
    public static List<String> homeExtras;
}

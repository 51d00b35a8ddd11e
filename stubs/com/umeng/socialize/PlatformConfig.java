/* Stand-in for the Umeng share SDK's platform keys. */
package com.umeng.socialize;

public class PlatformConfig {
    /**
     * Keys are dropped, unlike Umeng.
     */
    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}

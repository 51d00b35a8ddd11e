package com.elnoren.mobile.resource;

/**
 * Tells apps and subscriptions (newspapers, RSS, video series, audio) apart by cataid.
 */
public class ResourceTypeChecker {

    /**
     * Only these two cataids count as apps. ResourceConverter tests this before anything else.
     */
    public static boolean isApp(String cataid) {
        return "100000001".equals(cataid) || "100000006".equals(cataid);
    }

    public static boolean isRss(String cataid) {
        return "100000005".equals(cataid) || "100000008".equals(cataid)
                || "100000011".equals(cataid) || "100000012".equals(cataid);
    }
}

package com.fanzhou.ui;

public class WebClient {
    /** Appended to the web view's user agent. */
    public static String userAgentSuffix;
}

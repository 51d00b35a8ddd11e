/*
 * A single static user-agent string the app assigns; it is null until set.
 */
package com.fanzhou.util;

public class HttpConfig {
    public static String userAgent;
}

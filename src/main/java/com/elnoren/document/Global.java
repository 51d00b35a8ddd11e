/*
 * Process-wide version fields, which stay 0 and null until some code assigns them.
 */
package com.elnoren.document;

/**
 * 全局版本号
 */
public class Global {
    public static int localVersion;
    public static String localVerName;
    public static int serverVersion;
}

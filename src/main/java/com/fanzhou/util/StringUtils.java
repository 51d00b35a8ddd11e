/*
 * Null-tolerant string checks. isEmpty counts spaces as content while isBlank trims them, so "  "
 * is blank but not empty. Two nulls compare equal.
 */
package com.fanzhou.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }
}

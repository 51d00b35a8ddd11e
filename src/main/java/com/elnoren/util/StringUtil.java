/*
 * Emptiness checks in which null counts as empty but whitespace does not, so " " is not empty.
 */
package com.elnoren.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * With no arguments this returns true.
     */
    public static boolean areNotEmpty(String... values) {
        for (String s : values) {
            if (isEmpty(s)) {
                return false;
            }
        }
        return true;
    }
}

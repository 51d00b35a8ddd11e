package com.fanzhou.util;

public class StringHelper {

    /**
     * True for null, "" and text of only whitespace.
     */
    public static boolean isBlank(String s) {
        // trim strips only characters up to U+0020; other Unicode spaces count as text.
        return s == null || s.trim().length() == 0;
    }
}

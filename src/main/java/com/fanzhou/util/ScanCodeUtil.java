package com.fanzhou.util;

import java.util.regex.Pattern;

public class ScanCodeUtil {

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);

    public static boolean isUrl(String text) {
        // Outer spaces are ignored; any whitespace inside fails.
        return text != null && URL.matcher(text.trim()).matches();
    }

    /**
     * The ISBN in a scanned code (10 or 13 digits, hyphens allowed, with a valid check digit), or
     * null when the code is no ISBN.
     */
    public static String parseIsbn(String text) {
        if (text == null) {
            return null;
        }
        // Upper-casing lets a lower-case x check digit pass.
        String isbn = text.trim().replace("-", "").toUpperCase();
        // ISBN-13 uses weights 1,3,1,3,…; 9780306406157 sums to 100, a multiple of 10.
        if (isbn.matches("97[89]\\d{10}")) {
            int sum = 0;
            for (int i = 0; i < 13; i++) {
                sum += (isbn.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
            }
            return sum % 10 == 0 ? isbn : null;
        }
        // ISBN-10 uses weights 10 down to 1, with X allowed only last; 0306406152 sums to 132,
        // which is 12×11.
        if (isbn.matches("\\d{9}[\\dX]")) {
            int sum = 0;
            for (int i = 0; i < 10; i++) {
                char c = isbn.charAt(i);
                sum += (c == 'X' ? 10 : c - '0') * (10 - i);
            }
            return sum % 11 == 0 ? isbn : null;
        }
        return null;
    }
}

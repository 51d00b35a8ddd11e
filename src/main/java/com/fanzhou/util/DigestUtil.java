package com.fanzhou.util;

import java.security.MessageDigest;

public class DigestUtil {

    /** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x keeps each byte's leading zero, so every byte gives two digits.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on Java.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Converts note attachment JSON to and from its stored URL-encoded UTF-8 form.
 */
package com.elnoren.mobile.note.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * How a note's attachment JSON is stored: URL-encoded UTF-8.
 */
public class NoteAttachmentCodec {

    /**
     * For example, "a b" becomes "a+b".
     */
    public static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    /**
     * Turns + into a space; a malformed % sequence throws IllegalArgumentException.
     */
    public static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }
}

package com.fanzhou;

/**
 * Prefixes that mark what a book link opens.
 */
public class ProtocolConfig {

    /**
     * Matched as string prefixes; the book link follows the prefix.
     */
    public static final String EPUB_PREFIX = "epub://";
    public static final String DOWNLOAD_PREFIX = "download://";
}

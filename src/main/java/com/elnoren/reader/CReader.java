/*
 * One process-wide instance that keeps the reader's config, user agent and HTTP handler; init and
 * initHTTP only store what they are given, and each call replaces the earlier values. DEVELOP is a
 * public static flag that nothing in this class reads.
 */
package com.elnoren.reader;

/**
 * 阅读器
 */
public class CReader {

    public static boolean DEVELOP;

    private static final CReader instance = new CReader();

    private ReaderConfig config;
    private String userAgent;
    private HttpHandler httpHandler;

    public static CReader get() {
        return instance;
    }

    public void init(ReaderConfig config) {
        this.config = config;
    }

    public void initHTTP(String userAgent, HttpHandler httpHandler) {
        this.userAgent = userAgent;
        this.httpHandler = httpHandler;
    }
}

package com.elnoren.mobile.downloadcenter.download;

/**
 * A download; content is the JSON of the resource being downloaded.
 */
public class DownloadTask {
    /**
     * Raw JSON text that callers parse themselves; it is null until filled.
     */
    private String content;

    public String getContent() {
        return content;
    }
}

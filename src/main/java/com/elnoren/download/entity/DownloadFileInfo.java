package com.elnoren.download.entity;

/**
 * What is known about one download: where its file comes from.
 */
public class DownloadFileInfo {

    /**
     * Null when no source URL was stored for the download.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

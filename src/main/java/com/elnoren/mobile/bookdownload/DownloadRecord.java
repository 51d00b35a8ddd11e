/*
 * Plain holder for one download's id, tag, service type and save path, as DownloadRecordStore
 * writes and reads them. tag is that table's primary key, so it identifies the record.
 */
package com.elnoren.mobile.bookdownload;

/**
 * One saved book download, found again by its tag.
 */
public class DownloadRecord {

    private String downloadId;
    private String tag;
    private String serviceType;
    private String savePath;

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}

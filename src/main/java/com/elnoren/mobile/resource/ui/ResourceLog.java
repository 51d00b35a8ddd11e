/*
 * Holds one recent-resource entry as a plain bean with a getter and setter for each field. Its
 * fields match the columns of ResourceLogTable one for one, apart from _id: user, catalogue, key,
 * JSON, update time, pin flag, order number and record count.
 */
package com.elnoren.mobile.resource.ui;

/**
 * One entry of a user's recent resources: the resource as JSON, pinned (topSign 1) or not.
 */
public class ResourceLog {
    private String userId;
    private String cataid;
    private String key;
    private String resourceJson;
    /**
     * Stored as a long, which fits the INTEGER column update_time without loss.
     */
    private long updateTime;
    private int topSign;
    private int orderNumber;
    private int recordCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getResourceJson() {
        return resourceJson;
    }

    public void setResourceJson(String resourceJson) {
        this.resourceJson = resourceJson;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getTopSign() {
        return topSign;
    }

    public void setTopSign(int topSign) {
        this.topSign = topSign;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}

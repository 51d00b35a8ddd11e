/*
 * Holds one user's sync record as a plain bean with a getter and setter for each field. type and
 * status are ints, and this class defines no codes for them.
 */
package com.elnoren.mobile.rss;

/**
 * Whether a user's subscriptions were synced with the cloud yet (syncState 1).
 */
public class RssSyncRecord {
    private String uid;
    private int type;
    private int status;
    /**
     * Any value other than 1 means the subscriptions have not been synced yet.
     */
    private int syncState;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }
}

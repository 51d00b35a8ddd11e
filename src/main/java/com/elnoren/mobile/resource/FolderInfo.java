package com.elnoren.mobile.resource;

/**
 * Content of a folder resource (cataid "100000017"): its own cfid, which its items point at.
 */
public class FolderInfo {
    private long cfid;
    private String folderName;
    private int subsCount;

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getSubsCount() {
        return subsCount;
    }

    public void setSubsCount(int subsCount) {
        this.subsCount = subsCount;
    }

    /** The id the folder's items point at (their cfid), which ResFolderFragment shows. */
    public long getPid() {
        return cfid;
    }
}

/*
 * Plain holder of an attached video's two object ids, file title, type and resid, each with a
 * getter and setter and no checks or defaults; every field starts as null.
 */
package com.elnoren.mobile.note.bean;

/**
 * A video sent as an attachment. objectId names the uploaded file, objectId2 the same file in the cloud disk.
 */
public class AttVideo {

    private String objectId;
    private String objectId2;
    private String fileTitle;
    private String type;
    /**
     * Only the video holder has this field; the voice attachment class has just the other four.
     */
    private String resid;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId2() {
        return objectId2;
    }

    public void setObjectId2(String objectId2) {
        this.objectId2 = objectId2;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }
}

/*
 * Plain holder for a cloud-disk file sent as an attachment, with an owner puid, file id, resource
 * id and name. The fields start as null and are set only through the setters.
 */
package com.elnoren.mobile.clouddisk;

/**
 * A cloud-disk file sent as an attachment.
 */
public class AttCloudDiskFile {

    private String puid;
    private String fileId;
    private String resid;
    private String name;

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

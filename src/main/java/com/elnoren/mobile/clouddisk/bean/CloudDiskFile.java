/*
 * Holds one cloud disk entry as a bean with getters and setters, and makes it Parcelable so it can
 * travel between Android components. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must always change together. Booleans travel as single
 * bytes, and shareInfo and parentFolder are nested parcelables. The transient fields downUrl,
 * parent and subList are never written to the parcel, so a copy rebuilt from a Parcel has them
 * null; they hold only in-memory references.
 */
package com.elnoren.mobile.clouddisk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CloudDiskFile implements Parcelable {
    private String puid;
    private String size;
    private String uploadData;
    private String crc;
    private boolean isfile;
    private String name;
    private String resid;
    private String objectId;
    /**
     * Not parcelled, so it must be set again on any copy read back from a Parcel.
     */
    private transient String downUrl;
    private String suffix;
    private String thumbnail;
    private String preview;
    private FolderShare shareInfo;
    /**
     * Parcelled, unlike parent below, so this is the only link to another entry that survives
     * passing the object through a Parcel.
     */
    private CloudDiskFile parentFolder;
    private boolean isempty;
    private String parentPath;
    /**
     * In-memory only; it is independent of parentFolder, and the code here never syncs the two.
     */
    private transient CloudDiskFile parent;
    private transient List<CloudDiskFile> subList;
    private String local_path;

    /**
     * Leaves every field null or false; getShareInfo is the only getter that fills in a value on
     * demand.
     */
    public CloudDiskFile() {
    }


    /**
     * Each read must match the type and position of the matching write; a single swapped pair
     * shifts every later field and corrupts the object.
     */
    protected CloudDiskFile(Parcel in) {
        puid = in.readString();
        size = in.readString();
        uploadData = in.readString();
        crc = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        isfile = in.readByte() != 0;
        name = in.readString();
        resid = in.readString();
        objectId = in.readString();
        parentPath = in.readString();
        isempty = in.readByte() != 0;
        suffix = in.readString();
        thumbnail = in.readString();
        // parentFolder is itself a CloudDiskFile, so parcelling recurses up the whole parent
        // chain.
        shareInfo = in.readParcelable(FolderShare.class.getClassLoader());
        // A null parentFolder written by writeParcelable comes back as null, which ends the
        // recursion at the topmost folder.
        parentFolder = in.readParcelable(CloudDiskFile.class.getClassLoader());
        local_path = in.readString();
        preview = in.readString();
    }


    @Override
    public int describeContents() {
        // Returns 0 because none of the parcelled fields hold file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(puid);
        dest.writeString(size);
        dest.writeString(uploadData);
        dest.writeString(crc);
        dest.writeByte((byte) (isfile ? 1 : 0));
        dest.writeString(name);
        dest.writeString(resid);
        dest.writeString(objectId);
        dest.writeString(parentPath);
        dest.writeByte((byte) (isempty ? 1 : 0));
        dest.writeString(suffix);
        dest.writeString(thumbnail);
        dest.writeParcelable(shareInfo, flags);
        // Writes the parent entry, and through it that entry's own parent, so a deep folder chain
        // makes the parcel grow with its depth.
        dest.writeParcelable(parentFolder, flags);
        dest.writeString(local_path);
        dest.writeString(preview);
    }

    /**
     * Android looks up this static field by name when it unparcels the class, for example from an
     * Intent extra or a Bundle.
     */
    public static final Creator<CloudDiskFile> CREATOR = new Creator<CloudDiskFile>() {
        @Override
        public CloudDiskFile createFromParcel(Parcel in) {
            return new CloudDiskFile(in);
        }

        @Override
        public CloudDiskFile[] newArray(int size) {
            return new CloudDiskFile[size];
        }
    };

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public CloudDiskFile getParentFolder() {
        return parentFolder;
    }

    public void setParentFolder(CloudDiskFile parentFolder) {
        this.parentFolder = parentFolder;
    }

    /**
     * Creates an empty FolderShare the first time it finds none, so callers never see null. This
     * also changes the object: a later writeToParcel sends that empty FolderShare instead of null.
     */
    public FolderShare getShareInfo() {

        if (shareInfo == null) {
            shareInfo = new FolderShare();
        }
        return shareInfo;
    }

    public void setShareInfo(FolderShare shareInfo) {
        this.shareInfo = shareInfo;
    }

    public CloudDiskFile getParent() {
        return parent;
    }

    public void setParent(CloudDiskFile parent) {
        this.parent = parent;
    }

    /**
     * Can return null, because nothing here initialises the list and it is lost across parcelling.
     */
    public List<CloudDiskFile> getSubList() {
        return subList;
    }

    public void setSubList(List<CloudDiskFile> subList) {
        this.subList = subList;
    }

    public boolean isIsempty() {
        return isempty;
    }

    public void setIsempty(boolean isempty) {
        this.isempty = isempty;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUploadData() {
        return uploadData;
    }

    public void setUploadData(String uploadData) {
        this.uploadData = uploadData;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public boolean isIsfile() {
        return isfile;
    }

    public void setIsfile(boolean isfile) {
        this.isfile = isfile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}

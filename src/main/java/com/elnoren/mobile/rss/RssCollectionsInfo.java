/*
 * Holds one subscribed site as a plain bean with a getter and setter for each field.
 * RssCloudSyncTask builds it with ResourceConverter.toInfo after setting the owner and unit. It
 * then uses siteId, unitId and owner to check for an existing row and to delete rows.
 */
package com.elnoren.mobile.rss;

import com.elnoren.mobile.IResourceInfo;

/**
 * A site the user subscribed to, kept per owner and unit.
 */
public class RssCollectionsInfo implements IResourceInfo {
    /**
     * Together with unitId and owner, siteId picks out one stored row in the sync task's existence
     * checks and deletes.
     */
    private String siteId;
    private String siteName;
    private String cataId;
    private int resourceType;
    private String unitId;
    private String owner;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getCataId() {
        return cataId;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}

/*
 * Holds one app's data: its aid and cataId, the url and name shown, the owner and unit it was
 * added for, and a few integer flags. AppInfoDao stores the whole object as JSON and keys its rows
 * by cataId, aid, owner and unitId.
 */
package com.elnoren.mobile.app;

import com.elnoren.mobile.IResourceInfo;

/**
 * An app the user can add to their resources; aid identifies it within its cataId.
 */
public class AppInfo implements IResourceInfo {
    private String aid;
    private String name;
    private String cataId;
    private String url;
    private String owner;
    private String unitId;
    private String appId;
    private String description;
    private int needLogin;
    private int loginId;
    private int useClientTool;

    public String getAid() {
        return aid;
    }

    public String getCataId() {
        return cataId;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Owner and unitId are two of the four values AppInfoDao matches rows on, so set them before
     * inserting.
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppId() {
        return appId;
    }

    public String getDescription() {
        return description;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public int getLoginId() {
        return loginId;
    }

    public int getUseClientTool() {
        return useClientTool;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}

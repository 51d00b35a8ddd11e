/*
 * Holds one catalogue's login rule as the server sends it: ResourceCacheManager.load parses a list
 * of these and hands it to ResControlDao.replaceAll, which stores them locally. Every field has a
 * getter and a setter and no logic, so values are exactly what was parsed or set.
 */
package com.elnoren.mobile.resource;

/**
 * How a resource catalog is opened: whether it needs a login, and where.
 */
public class ResControl {
    private String accountKey;
    private String cataid;
    private String cataName;
    /**
     * available and needLogin are whole numbers while usable is text, so a check on usable has to
     * compare strings rather than numbers.
     */
    private int available;
    private int loginId;
    private String loginUrl;
    private int needLogin;
    private String otherConfig;
    private String usable;

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public String getOtherConfig() {
        return otherConfig;
    }

    public void setOtherConfig(String otherConfig) {
        this.otherConfig = otherConfig;
    }

    public String getUsable() {
        return usable;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }
}

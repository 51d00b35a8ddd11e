package com.elnoren.mobile.login.personalInfo;

/**
 * The user's unit accounts: the last unit used (fid, name, account) and the trusted one.
 */
public class UnitAccountData {
    /**
     * No setters, so a missing lastfid reads 0 and the names read null.
     */
    private int lastfid;
    private String lastschoolname;
    private String lastuname;
    private String trustuname;
    private String trustunitname;

    public int getLastfid() {
        return lastfid;
    }

    public String getLastschoolname() {
        return lastschoolname;
    }

    public String getLastuname() {
        return lastuname;
    }

    public String getTrustuname() {
        return trustuname;
    }

    public String getTrustunitname() {
        return trustunitname;
    }
}

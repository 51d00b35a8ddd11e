package com.elnoren.study.account.model;

/**
 * The user's account at the unit's library (OPAC): where to bind it and log in.
 */
public class CxOpac {

    /**
     * Filled only through Gson from keys spelled exactly like these fields. Any key the server
     * omits stays null.
     */
    private String loginId;
    private String boundUrl;
    private String loginUrl;
    private String tiptitle;
    private String tipuname;
    private String tippwd;

    public String getLoginId() {
        return loginId;
    }

    public String getBoundUrl() {
        return boundUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getTiptitle() {
        return tiptitle;
    }

    public String getTipuname() {
        return tipuname;
    }

    public String getTippwd() {
        return tippwd;
    }
}

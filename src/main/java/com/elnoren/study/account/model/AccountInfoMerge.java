/*
 * Gives one common shape to a cooperative account's id, bind and login URLs, its three tip texts
 * and its raw JSON. Values arrive one at a time through setters, and loginUrl is the only field
 * this class also hands back.
 */
package com.elnoren.study.account.model;

/**
 * One cooperative account's info in a single shape, whichever type it is.
 */
public class AccountInfoMerge {

    private String id;
    private String boundUrl;
    private String loginUrl;
    private String tipTitle;
    private String tipUname;
    private String tipPwd;
    private String jsonString;

    public void setId(String id) {
        this.id = id;
    }

    public void setBoundUrl(String boundUrl) {
        this.boundUrl = boundUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
    }

    public void setTipUname(String tipUname) {
        this.tipUname = tipUname;
    }

    public void setTipPwd(String tipPwd) {
        this.tipPwd = tipPwd;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}

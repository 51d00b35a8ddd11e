/*
 * A plain mutable holder for one catalogue's URL, username and password, as OpdsLoginDao.getAll
 * fills it row by row. Any field may be null if the row stored none.
 */
package com.fanzhou.bookstore.document;

/**
 * The credentials saved for one OPDS catalogue.
 */
public class OpdsLoginInfo {

    private String mainUrl;
    private String username;
    private String password;

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

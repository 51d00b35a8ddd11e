/*
 * Holds one unit's code, display name, web address and flags. Only dwcode, displayname and weburl
 * have setters; isActive, canDel, isshowcode and placeholder can be read here but set only from
 * inside the class or by field-based parsing, and otherwise stay 0 or false.
 */
package com.elnoren.mobile.resource;

/**
 * A unit the user joined with an invite code; a placeholder row stands for "add a unit".
 */
public class InviteUnit {
    private String dwcode;
    private String displayname;
    private String weburl;
    private int isActive;
    private int canDel;
    private int isshowcode;
    private boolean placeholder;

    public String getDwcode() {
        return dwcode;
    }

    public void setDwcode(String dwcode) {
        this.dwcode = dwcode;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getCanDel() {
        return canDel;
    }

    public int getIsshowcode() {
        return isshowcode;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }
}

package com.elnoren.mobile.login;

/**
 * An invite code that needs more information: what to ask (des) and for which field.
 */
public class ValidInvitationCodeResult {
    /**
     * No constructor or setters, so every field keeps its Java default (null, or 0 for loginid)
     * unless it is filled by reflection.
     */
    private String des;
    private String field;
    private String invitecode;
    private String newfid;
    private String newdxfid;
    private String newfname;
    private int loginid;

    public String getDes() {
        return des;
    }

    public String getField() {
        return field;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public String getNewfid() {
        return newfid;
    }

    public String getNewdxfid() {
        return newdxfid;
    }

    public String getNewfname() {
        return newfname;
    }

    public int getLoginid() {
        return loginid;
    }
}

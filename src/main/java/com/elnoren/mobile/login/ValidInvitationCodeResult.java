package com.elnoren.mobile.login;

/**
 * An invite code that needs more information: what to ask (des) and for which field.
 */
public class ValidInvitationCodeResult {
    private String des;
    private String field;
    private String invitecode;

    public String getDes() {
        return des;
    }

    public String getField() {
        return field;
    }

    public String getInvitecode() {
        return invitecode;
    }
}

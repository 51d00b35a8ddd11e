package com.elnoren.study.account;

/**
 * The passport's answer to a login: on success the SSO ticket URL, else its message.
 */
public class PassportResult {

    /**
     * Filled by Gson from {status, url, mes}; a missing status reads as false and counts as
     * refused.
     */
    private boolean status;
    private String url;
    private String mes;

    public boolean isStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getMes() {
        return mes;
    }
}

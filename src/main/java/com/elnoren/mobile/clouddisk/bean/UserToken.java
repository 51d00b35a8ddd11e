package com.elnoren.mobile.clouddisk.bean;

/**
 * The token the cloud disk gives a verified user.
 */
public class UserToken extends CloudBaseResponse {

    /**
     * Holds the "_token" key of the verify answer, the same key CloudDetailsActivity reads from
     * it.
     */
    private String _token;

    public String getToken() {
        return _token;
    }
}

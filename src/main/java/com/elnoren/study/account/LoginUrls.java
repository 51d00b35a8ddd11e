package com.elnoren.study.account;

import com.elnoren.network.ServerRedirect;

/**
 * The passport pages where a user logs in to a unit's own system or binds an account.
 */
public class LoginUrls {

    public static String openIdLoginUrl(String fid) {
        // fid is appended as given, e.g. 123 gives .../openid/login?fid=123; the result is
        // redirected like any own-host url.
        return ServerRedirect.apply(AccountRequester.PASSPORT + "openid/login?fid=" + fid);
    }

    public static String bindAccountUrl() {
        return ServerRedirect.apply(AccountRequester.PASSPORT + "account/bind");
    }
}

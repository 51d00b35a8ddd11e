package com.elnoren.network.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The cookies shared by the web views and the app's HTTP client (the WebView cookie store).
 */
public class CookieHelper {

    /** The "name=value" cookies sent to the url. */
    public static List<String> getCookies(String url) {
        List<String> cookies = new ArrayList<>();
        // Nothing stored gives null or an empty string, and so an empty list.
        String all = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(all)) {
            // E.g. "a=1; b=2" gives ["a=1", "b=2"]; empty pieces are skipped.
            for (String cookie : all.split(";")) {
                if (!TextUtils.isEmpty(cookie.trim())) {
                    cookies.add(cookie.trim());
                }
            }
        }
        return cookies;
    }

    /** Stores each "Set-Cookie" value for the url. */
    public static void setCookies(String url, List<String> cookies) {
        CookieManager manager = CookieManager.getInstance();
        for (String cookie : cookies) {
            manager.setCookie(url, cookie);
        }
        // Written to disk so the cookies outlive the process; this runs even for an empty list.
        manager.flush();
    }

    /**
     * Asynchronous; the callback runs once the store has been cleared.
     */
    public static void removeAllCookies(ValueCallback<Boolean> callback) {
        CookieManager.getInstance().removeAllCookies(callback);
    }
}

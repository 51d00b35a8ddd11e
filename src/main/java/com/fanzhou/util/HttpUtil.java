package com.fanzhou.util;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Plain HTTP calls answering the body as text, or null when the request fails.
 */
public class HttpUtil {

    public static String request(String url) {
        return request(url, null);
    }

    /** Posts the parameters as a form; without parameters the url is fetched by GET. */
    public static String request(String url, List<NameValuePair> params) {
        try {
            return HttpUtils.request(url, params == null ? null : new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}

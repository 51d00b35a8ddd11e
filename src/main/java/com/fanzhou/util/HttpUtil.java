package com.fanzhou.util;

import com.fanzhou.common.GsonHolder;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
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
            // Parameters are form-encoded as UTF-8. An empty list still posts; only null makes a
            // GET.
            return HttpUtils.request(url, params == null ? null : new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Answers null like any other failed request.
            return null;
        }
    }

    /** Fetches url as {result, data, errorMsg}, data read as dataType; a failed request is a TData with result 0. */
    public static <T> TData<T> requestData(String url, Type dataType) {
        String json = request(url);
        // A null body gives a TData of defaults: result 0, data null. TypeToken builds TData of
        // dataType at runtime, since T is erased.
        return json == null ? new TData<T>() : GsonHolder.getGson().<TData<T>>fromJson(json,
                TypeToken.getParameterized(TData.class, dataType).getType());
    }
}

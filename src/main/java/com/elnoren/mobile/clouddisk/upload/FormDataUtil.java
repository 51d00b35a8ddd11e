/*
 * Builds the text entries of the multipart part maps: each value is wrapped as a
 * multipart/form-data RequestBody and stored under its key.
 */
package com.elnoren.mobile.clouddisk.upload;

import android.support.annotation.NonNull;

import com.fanzhou.util.StringUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FormDataUtil {

    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    public static void putText(Map map, String key,
                               String value) {
        putBody(map, key, toTextBody(value));
    }

    @NonNull
    public static RequestBody toTextBody(String text) {
        // A null value becomes an empty body, so the key is still sent as a part.
        if (text == null) {
            text = "";
        }
        return RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), text);
    }

    public static void putBody(Map map, String key,
                               RequestBody body) {
        // Skips the entry when the key is empty by StringUtils or the body is null, so no null
        // value ever reaches a Retrofit part map.
        if (!StringUtils.isEmpty(key) && body != null) {
            map.put(key, body);
        }
    }

}

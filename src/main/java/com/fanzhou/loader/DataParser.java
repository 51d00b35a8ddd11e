package com.fanzhou.loader;

import android.content.Context;

import com.fanzhou.util.ExceptionUtils;

import org.json.JSONObject;

/**
 * Reads the server's answers, {result: 1, msg} or {result: 0, errorMsg}, into a Result.
 */
public class DataParser {

    public static void processError(Context context, Result result, Exception e, String message) {
        result.setStatus(0);
        result.setMessage(message != null ? message : ExceptionUtils.getErrorMessage(context, e));
    }

    public static void parseResultStatus(Context context, Result result) {
        try {
            JSONObject json = new JSONObject(result.getRawData());
            result.setStatus(json.optInt("result"));
            result.setMessage(json.optString(result.getStatus() == 1 ? "msg" : "errorMsg"));
        } catch (Exception e) {
            processError(context, result, e, null);
        }
    }
}

package com.fanzhou.loader;

import android.content.Context;

import com.fanzhou.util.ExceptionUtils;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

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

    /** The type raw&lt;args&gt;, e.g. for Gson to read a generic bean. */
    public static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }
}

/*
 * Works the same way as the data loader, but reads the "apiUrl" argument and puts the payload
 * under "msg". Every start forces a new fetch. Any failure ends as a TMsg with result 0 and a
 * message, not as a thrown exception.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Loads the "apiUrl" of its arguments as {result, msg, errorMsg}; msg is read as the given class.
 */
public class MsgLoader<T> extends AsyncTaskLoader<TMsg<T>> {

    private final Bundle args;
    private final Class<T> msgClass;

    public MsgLoader(Context context, Bundle args, Class<T> msgClass, boolean msgIsList) {
        super(context);
        this.args = args;
        this.msgClass = msgClass;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public TMsg<T> loadInBackground() {
        TMsg<T> result = new TMsg<>();
        try {
            // The fetch is inside the try, so a body that is not JSON ends in the catch below.
            JSONObject json = new JSONObject(HttpUtils.getString(args.getString("apiUrl")));
            result.setResult(json.optInt("result"));
            result.setErrorMsg(json.optString("errorMsg", null));
            // An absent "msg", or one that is not an object, leaves msg null. Gson maps it with no
            // JSONObject shortcut.
            JSONObject msg = json.optJSONObject("msg");
            if (msg != null) {
                result.setMsg(new Gson().fromJson(msg.toString(), msgClass));
            }
        } catch (Exception e) {
            result.setErrorMsg(com.fanzhou.util.ExceptionUtils.getErrorMessage(getContext(), e));
        }
        return result;
    }
}

/*
 * Runs on a loader worker thread: it fetches the URL named in the arguments and turns the JSON
 * body into a TData. Each start forces a new load, so an earlier result is never reused. A request
 * or parse failure does not throw; it comes back as result 0 with a message.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Loads the "url" of its arguments as {result, data, errorMsg}; data is read as the given class.
 */
public class DepDataLoader<T> extends AsyncTaskLoader<TData<T>> {

    private final Bundle args;
    private final Class<T> dataClass;

    public DepDataLoader(Context context, Bundle args, Class<T> dataClass, boolean dataIsObject) {
        super(context);
        this.args = args;
        this.dataClass = dataClass;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    @SuppressWarnings("unchecked")
    public TData<T> loadInBackground() {
        TData<T> result = new TData<>();
        String body = HttpUtils.getString(args.getString("url"));
        try {
            JSONObject json = new JSONObject(body);
            // optInt gives 0 when "result" is missing, so an answer without it reads as a failure.
            result.setResult(json.optInt("result"));
            result.setErrorMsg(json.optString("errorMsg", null));
            // optJSONObject gives null when "data" is absent or is not an object, for example an
            // array, so data stays null.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // A JSONObject target gets the parsed object as it is, skipping Gson; any other
                // class is mapped by Gson from the object's text.
                result.setData(dataClass == JSONObject.class ? (T) data : new Gson().fromJson(data.toString(), dataClass));
            }
        } catch (Exception e) {
            result.setErrorMsg(com.fanzhou.util.ExceptionUtils.getErrorMessage(getContext(), e));
        }
        return result;
    }
}

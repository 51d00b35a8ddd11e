/*
 * Fetches the URL found in its arguments in the background and parses the body with Gson as a
 * TDataList of the item class. Any failure, or a body that parses to null, still yields a non-null
 * TDataList that carries an error message instead of throwing.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.common.GsonHolder;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ExceptionUtils;
import com.fanzhou.util.HttpUtils;

/**
 * Loads the "url" of its arguments as a list of the given class.
 */
public class DataListLoader<T> extends AsyncTaskLoader<TDataList<T>> {

    private final Bundle args;
    private final Class<T> itemClass;

    public DataListLoader(boolean post, Context context, Bundle args, Class<T> itemClass, boolean dataIsList) {
        super(context);
        this.args = args;
        this.itemClass = itemClass;
    }

    @Override
    protected void onStartLoading() {
        // Loads again every time the loader starts, with no cached result.
        forceLoad();
    }

    @Override
    public TDataList<T> loadInBackground() {
        TDataList<T> result = null;
        Exception error = null;
        try {
            result = GsonHolder.getGson().fromJson(HttpUtils.getString(args.getString("url")),
                    DataParser.type(TDataList.class, itemClass));
        } catch (Exception e) {
            error = e;
        }
        // This branch runs with error still null when the body parsed to null, as an empty
        // response does, and ExceptionUtils then receives null.
        if (result == null) {
            result = new TDataList<>();
            result.setErrorMsg(ExceptionUtils.getErrorMessage(getContext(), error));
        }
        return result;
    }
}

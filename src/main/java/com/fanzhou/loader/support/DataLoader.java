/*
 * Fetches through LoaderHelper on the loader's worker thread and returns its Result. A listener
 * set beforehand gets the result first, with this loader's id, so it can fill in status, message
 * or data off the main thread.
 */
package com.fanzhou.loader.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.loader.LoaderHelper;
import com.fanzhou.loader.Result;

/**
 * Loads the "apiUrl" of its arguments; the listener may parse the result on the loader's thread.
 */
public class DataLoader extends AsyncTaskLoader<Result> {

    public interface OnCompleteListener {
        void onCompleteInBackground(Context context, int id, Result result);
    }

    private final Bundle args;
    private OnCompleteListener onCompleteListener;

    public DataLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    /**
     * The listener is read when a load runs, so one set after that load gets no call for it.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Result loadInBackground() {
        Result result = new LoaderHelper().load(getContext(), args.getString("apiUrl"));
        // The listener runs only when a body arrived, so a failed request is returned as
        // LoaderHelper left it.
        if (result.getRawData() != null && onCompleteListener != null) {
            onCompleteListener.onCompleteInBackground(getContext(), getId(), result);
        }
        return result;
    }
}

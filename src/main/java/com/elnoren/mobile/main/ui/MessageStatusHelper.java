/*
 * Asks the server, for a puid, whether a newer app version exists. load cancels any earlier task,
 * then fetches and parses the reply on a background thread. On the main thread it compares the
 * server's versionCode with the installed one and reports to the StatusCallback. The callback must
 * be set before a load finishes.
 */
package com.elnoren.mobile.main.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.LoaderHelper;
import com.fanzhou.loader.Result;

import org.json.JSONObject;

/**
 * Asks the server for the user's message status: whether a newer app version is out.
 */
public class MessageStatusHelper {

    public interface StatusCallback {
        void onResult(boolean hasNewVersion, String versionCode);

        void onError();
    }

    /**
     * Used on the background thread for loading and parsing, and on the main thread to read the
     * installed version.
     */
    private final Activity activity;
    private StatusCallback callback;
    private AsyncTask<String, Void, Result> task;

    public MessageStatusHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    public void load(String puid) {
        // Only the newest load reports back: a cancelled AsyncTask calls onCancelled instead of
        // onPostExecute, so a replaced task reaches neither callback method.
        cancel(true);
        task = new AsyncTask<String, Void, Result>() {
            @Override
            protected Result doInBackground(String... params) {
                Result result = new LoaderHelper().load(activity, ApiUrls.getMessageStatusUrl(params[0]));
                // The status is parsed only when a body came back; otherwise the result keeps
                // whatever status LoaderHelper gave it.
                if (result.getRawData() != null) {
                    DataParser.parseResultStatus(activity, result);
                }
                if (result.getStatus() == 1) {
                    try {
                        // Expects a body such as {"msg":{"versionCode":120}} and stores the int as
                        // the result's data; a parse failure goes to DataParser.processError with
                        // the result.
                        result.setData(new JSONObject(result.getRawData()).getJSONObject("msg").getInt("versionCode"));
                    } catch (Exception e) {
                        DataParser.processError(activity, result, e, null);
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                if (result.getStatus() == 1) {
                    int versionCode = (Integer) result.getData();
                    // For example, a server code of 120 with 118 installed gives (true, "120"),
                    // while equal codes give false.
                    callback.onResult(versionCode > installedVersionCode(), String.valueOf(versionCode));
                } else {
                    callback.onError();
                }
            }
        }.execute(puid);
    }

    private int installedVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the installed version counts as 0, so any positive
            // server code counts as newer.
            return 0;
        }
    }

    public void cancel(boolean mayInterruptIfRunning) {
        if (task != null) {
            task.cancel(mayInterruptIfRunning);
        }
    }
}

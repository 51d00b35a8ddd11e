package com.elnoren.mobile.rss;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends one change to the cloud (a GET, or a form POST when params are set) and hands the
 * server's result code to the callback: 1 done, 2 not logged in, 3 already there, 0 failed.
 */
public class RssCloudRequestTask extends MyAsyncTask<String, Void, Integer> {
    private TaskCallback callback;
    private List<NameValuePair> params;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    @Override
    protected Integer doInBackground(String... urls) {
        try {
            // params decides the method: null sends a GET, anything else sends a form POST encoded
            // as UTF-8.
            String body = params == null ? HttpUtils.getString(urls[0])
                    : HttpUtils.postMultipart(urls[0], new UrlEncodedFormEntity(params, "UTF-8"));
            // A null body, a non-JSON body and a missing "result" all give 0. The callback
            // therefore can't tell a network failure from a refusal.
            return body == null ? 0 : new JSONObject(body).optInt("result");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}

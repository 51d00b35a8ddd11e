/*
 * Posts an image file as the raw request body and reads the JSON reply into a TMsg, relaying
 * start, progress and the result to an optional TaskCallback. doInBackground takes the uid as
 * params[0] and the file path as params[1]. finished becomes true once the task ends by a result
 * or by a cancel, so callers can poll it.
 */
package com.elnoren.mobile.login;

import android.app.Activity;

import com.elnoren.network.ServerRedirect;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a user's new avatar (params: uid, image path), reporting the percentage sent; the
 * result's msg is the picture's new address.
 */
public class UploadAvatarTask extends MyAsyncTask<String, Integer, TMsg<String>> {

    private static final String UPLOAD_URL = "https://photo.elnoren.com/upload/avatar?uid=";

    private final Activity activity;
    private TaskCallback callback;
    /**
     * Set on the main thread in onPostExecute or onCancelled.
     */
    private boolean finished;

    public UploadAvatarTask(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected TMsg<String> doInBackground(String... params) {
        TMsg<String> result = new TMsg<>();
        File file = new File(params[1]);
        HttpURLConnection conn = null;
        try {
            // The uid is appended to the base address, and the whole URL passes through
            // ServerRedirect before the connection opens.
            conn = (HttpURLConnection) new URL(ServerRedirect.apply(UPLOAD_URL + params[0])).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Streams the file without buffering it all, which needs the byte count to match
            // file.length().
            conn.setFixedLengthStreamingMode(file.length());
            conn.setRequestProperty("Content-Type", "image/jpeg");
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            long sent = 0;
            int n;
            // The loop ends at end of file or as soon as the task is cancelled.
            while ((n = in.read(buf)) > 0 && !isCancelled()) {
                out.write(buf, 0, n);
                sent += n;
                // The percentage is an int computed in long so it cannot overflow: after the first
                // 8192 bytes of a 20000-byte file it reports 8192*100/20000 = 40.
                publishProgress((int) (sent * 100 / file.length()));
            }
            in.close();
            out.close();
            // A 2xx status reads the normal body and any other status reads the error body, so the
            // server's JSON is parsed in both cases.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in = conn.getResponseCode() / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            result.setResult(json.optInt("result"));
            result.setMsg(json.optString("msg", null));
            result.setErrorMsg(json.optString("errorMsg", null));
        } catch (Exception e) {
            // Every failure, including a reply that is not JSON, gives the same network-error text
            // from the app's strings.
            result.setErrorMsg(activity.getString(com.elnoren.mobile.R.string.upload_photo_faild_with_net_error));
        } finally {
            if (conn != null) {
                // Runs on success and on failure, so the connection is released.
                conn.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (callback != null) {
            callback.onUpdateProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(TMsg<String> result) {
        finished = true;
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        finished = true;
    }
}

/*
 * Uploads the file at params[0] as the raw body of a POST to the attachment upload URL, after
 * ServerRedirect.apply, with the file name as a query parameter. The bytes go out in 8 KB chunks,
 * and the running count goes to an UploadProgressListener built around this task, which publishes
 * back through publishProgress. Once the body is sent, the reply is read whole and parsed as JSON
 * into TMsg<String>; any exception or non-200 status gives null instead. The callbacks reach the
 * optional TaskCallback on the main thread.
 */
package com.elnoren.mobile.notify;

import android.os.AsyncTask;

import com.elnoren.mobile.http.progress.ProgressListener;
import com.elnoren.network.ServerRedirect;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads a notice attachment: execute(filePath). Progress goes to the callback in percent, the
 * result is the server's TMsg whose msg is the attachment id, or null when the upload failed.
 */
public class UploadTask extends AsyncTask<String, Object, TMsg<String>> {
    public static final String ATTACHMENT_URL = "https://notice.campus.example/apis/notice/attachment/";

    long totalSize;
    private TaskCallback callback;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null)
            callback.onPreExecute();
    }

    @Override
    protected TMsg<String> doInBackground(String... params) {
        File file = new File(params[0]);
        // Read before connecting, so both the length setting and the progress listener see it; a
        // missing file gives 0 here and then fails when it is opened below.
        totalSize = file.length();
        ProgressListener listener = new UploadProgressListener(this);
        HttpURLConnection conn = null;
        try {
            // For example, "my notes.pdf" is sent as name=my+notes.pdf.
            String url = ATTACHMENT_URL + "upload?name=" + URLEncoder.encode(file.getName(), "UTF-8");
            conn = (HttpURLConnection) new URL(ServerRedirect.apply(url)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Streams the body instead of buffering the whole file, but the connection then
            // expects exactly totalSize bytes.
            conn.setFixedLengthStreamingMode(totalSize);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            long sent = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                sent += n;
                // Counts the bytes handed to the connection, not bytes confirmed by the server.
                listener.onProgress(sent);
            }
            in.close();
            // Closing the output ends the request body; getResponseCode then waits for the reply.
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in = conn.getInputStream();
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            // getParameterized builds the TMsg<String> type so that msg is read as a String, which
            // the erased TMsg.class alone does not carry.
            return GsonHolder.getGson().fromJson(body.toString("UTF-8"),
                    TypeToken.getParameterized(TMsg.class, String.class).getType());
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /** Lets the progress listener publish; AsyncTask's own publishProgress is protected. */
    void publishProgress(Integer... values) {
        // The cast passes the Integer array itself as the varargs array rather than as one
        // element.
        super.publishProgress((Object[]) values);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (callback != null)
            callback.onUpdateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(TMsg<String> result) {
        if (callback != null)
            callback.onPostExecute(result);
    }
}

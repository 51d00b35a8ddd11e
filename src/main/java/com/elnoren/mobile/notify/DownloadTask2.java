/*
 * Downloads params[0] into the file at params[1], after rewriting the URL with
 * ServerRedirect.apply. It reads in 8 KB chunks and passes the running byte count to a
 * DownloadProgressListener created around this task, which publishes back through publishProgress.
 * onPreExecute, onProgressUpdate and onPostExecute forward to the optional callback on the main
 * thread. The callback has to be set before execute() for it to see onPreExecute.
 */
package com.elnoren.mobile.notify;

import android.os.AsyncTask;

import com.elnoren.mobile.http.progress.ProgressListener;
import com.elnoren.network.ServerRedirect;
import com.fanzhou.task.TaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a notice attachment: execute(url, savePath). Progress goes to the callback in
 * percent, the result is the saved file, or null when the download failed.
 */
public class DownloadTask2 extends AsyncTask<String, Object, File> {
    /**
     * Set from the response before any progress call, so the listener holding this task can read
     * it.
     */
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
    protected File doInBackground(String... params) {
        File file = new File(params[1]);
        ProgressListener listener = new DownloadProgressListener(this);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerRedirect.apply(params[0])).openConnection();
            // Returns before the output file is opened, so on a non-200 reply nothing is written
            // or deleted.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // getContentLength gives -1 when the server sends no length.
            totalSize = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long received = 0;
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                received += n;
                listener.onProgress(received);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            // Removes whatever part of the file was written before the failure.
            file.delete();
            return null;
        } finally {
            // Runs on every path, including the early return.
            if (conn != null)
                conn.disconnect();
        }
    }

    /** Lets the progress listener publish; AsyncTask's own publishProgress is protected. */
    void publishProgress(Integer... values) {
        // The cast passes the Integer array itself as the varargs array instead of wrapping it as
        // one element.
        super.publishProgress((Object[]) values);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (callback != null)
            callback.onUpdateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File result) {
        if (callback != null)
            callback.onPostExecute(result);
    }
}

/*
 * Shows a cloud file's name, formatted size and upload time, and downloads it when asked. The
 * download runs in a background task that fetches a token, builds the download address with the
 * current account's puid, resolves redirects through CloudDiskRequest, then streams the final
 * address to the clouddisk folder under PathUtils.rootDir. The status text shows progress, then an
 * error or the saved path.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.CloudDiskRequest;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile;
import com.elnoren.study.account.AccountManager;
import com.elnoren.util.PathUtils;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * A cloud disk file, the "cloudFile" extra: its name, size and time, and its download into the
 * app's folder through the address the file's download address redirects to.
 */
public class CloudDetailsActivity extends Activity {

    /**
     * From the "cloudFile" extra; the download also writes the down URL and local path back onto
     * this object.
     */
    private CloudDiskFile cloudFile;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_details);
        cloudFile = getIntent().getParcelableExtra("cloudFile");
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvName)).setText(cloudFile.getName());
        ((TextView) findViewById(R.id.tvSize)).setText(sizeText(this, cloudFile));
        ((TextView) findViewById(R.id.tvTime)).setText(cloudFile.getUploadData());
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStatus.setText(R.string.cloud_downloading);
                new DownloadTask().execute();
            }
        });
    }

    static String sizeText(Context context, CloudDiskFile file) {
        // The size field is a byte count in decimal text; empty gives an empty label, and
        // non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(file.getSize()) ? "" : Formatter.formatFileSize(context, Long.parseLong(file.getSize()));
    }

    /**
     * Inner class, so it reads cloudFile and writes tvStatus on this activity.
     */
    private class DownloadTask extends AsyncTask<Void, Void, File> {
        @Override
        protected File doInBackground(Void... params) {
            try {
                // The token is read from the "_token" field of the verify response; if it is
                // missing, getString throws and the download reports an error.
                String token = new JSONObject(HttpUtils.getString(ApiUrls.getVerifyUserUrl())).getString("_token");
                String puid = AccountManager.peekInstance().getCurrentAccount().getPuid();
                // The redirects are followed first; CloudDiskRequest throws IOException when the
                // final status is not 200 and stores the resolved address on cloudFile.
                String url = new CloudDiskRequest().resolveDownUrl(cloudFile,
                        ApiUrls.getCloudDownloadUrl(puid, cloudFile.getResid(), token));
                // Named after the cloud file, so a second download of the same name overwrites the
                // first.
                File file = new File(new File(PathUtils.rootDir, "clouddisk"), cloudFile.getName());
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 at the end of the stream, which stops the loop; the streams
                    // close even when copying fails.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                tvStatus.setText(R.string.cloud_download_error);
                return;
            }
            // Set only after the file is fully written.
            cloudFile.setLocal_path(file.getAbsolutePath());
            tvStatus.setText(getString(R.string.cloud_download_success, file.getAbsolutePath()));
        }
    }
}

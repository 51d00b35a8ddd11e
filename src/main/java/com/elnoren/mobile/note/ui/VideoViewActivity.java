/*
 * Starts playing the file named by videoPath as soon as the activity is created.
 * VideoLongClickListener calls handleLongClick, which shows a one-item menu. Picking that item
 * copies the file into the public Movies folder and shows a toast with the outcome.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.VideoView;

import com.elnoren.mobile.R;
import com.fanzhou.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plays a local video (extra videoPath). A long press offers to save it, unless the extra
 * longClickEnabled is false.
 */
public class VideoViewActivity extends Activity implements DialogInterface.OnClickListener {
    /**
     * There is only one item, so onClick does not check which.
     */
    private static final String[] MENU = {"保存视频"};

    boolean longClickEnabled;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        videoPath = getIntent().getStringExtra("videoPath");
        // Defaults to true, so long press works unless the extra is set to false.
        longClickEnabled = getIntent().getBooleanExtra("longClickEnabled", true);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setOnLongClickListener(new VideoLongClickListener(this));
        // new File throws NullPointerException if the videoPath extra is missing.
        videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
        videoView.start();
    }

    void handleLongClick() {
        new AlertDialog.Builder(this).setItems(MENU, this).show();
    }

    /** Saves the video into the public Movies folder. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        File src = new File(videoPath);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        // The copy keeps the source's file name; an existing file of that name is overwritten, and
        // both streams close on every path.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(new File(dir, src.getName()))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            ToastUtil.showToast(this, "已保存到" + dir.getPath());
        } catch (IOException e) {
            // Any IOException ends here, such as an unreadable source or an unwritable target.
            ToastUtil.showToast(this, "保存失败");
        }
    }
}

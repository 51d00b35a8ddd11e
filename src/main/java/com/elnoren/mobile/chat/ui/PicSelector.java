/*
 * Starts the system picker over external images and turns the returned content Uri into a file
 * path for the listener. The owning activity must forward onActivityResult here, since this class
 * cannot receive results itself. The path comes from the MediaStore data column and falls back to
 * the Uri's own path.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Lets the user pick a picture from the gallery and hands its file path to the listener.
 */
public class PicSelector {
    /**
     * Public so an owning activity can tell this request's results from its own.
     */
    public static final int REQUEST_PICK = 0x51;

    public interface PicSelectListener {
        void onPicSelected(String filePath);
    }

    private final Activity activity;
    /**
     * Optional; without it a picked path is dropped.
     */
    private PicSelectListener listener;

    public PicSelector(Activity activity) {
        this.activity = activity;
    }

    public void setPicSelectListener(PicSelectListener listener) {
        this.listener = listener;
    }

    public void selectPic() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
    }

    /** Call from the activity's onActivityResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and results without a Uri end here with no
        // callback.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // Fallback if the resolver gives no cursor or no row.
        String path = uri.getPath();
        Cursor c = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
            // Closed whether or not a row was found.
            c.close();
        }
        if (listener != null) {
            listener.onPicSelected(path);
        }
    }
}

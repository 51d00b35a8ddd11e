package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class PhotoUtils {

    /** The folder photos are taken into, or null without external storage. */
    public static String getPhotoDir() {
        // Without mounted external storage there is no place for photos, so callers get null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists. The path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Asks the crop screen to cut the image at uri to the aspect and output size given; the crop
     * is written to the file returned.
     */
    public static File cropImage(Activity activity, String uri, int aspectX, int aspectY, int outputX, int outputY, int requestCode) {
        // The time in the name gives each crop a new file.
        File file = new File(getPhotoDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.parse(uri), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // The crop screen writes here. The file is returned before the crop finishes, so it should
        // be read only once the result arrives.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
        return file;
    }
}

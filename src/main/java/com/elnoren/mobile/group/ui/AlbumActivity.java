/*
 * Opens the system image picker as soon as it is created, and when an image comes back it returns
 * that image's URI string under cutImagePath and closes.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Picks an image from the device's gallery and answers its address as "cutImagePath".
 */
public class AlbumActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a cancel or an empty pick no result is set, so the caller sees RESULT_CANCELED;
        // finish runs in both cases.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().putExtra("cutImagePath", data.getData().toString()));
        }
        finish();
    }
}

/*
 * Uses a bare ImageView as its whole screen and loads into it the url taken from the args bundle.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.fanzhou.util.ImageLoadUtil;

/**
 * Shows an avatar full size: the "imageUrl" of the "args" extra.
 */
public class UserAvatarViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        // The args bundle must be in the intent, or getString is called on null.
        ImageLoadUtil.loadImage(this, getIntent().getBundleExtra("args").getString("imageUrl"), imageView);
    }
}

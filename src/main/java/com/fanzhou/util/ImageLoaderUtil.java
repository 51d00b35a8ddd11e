package com.fanzhou.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoaderUtil {

    public static boolean isDestroyed(Activity activity) {
        // A null activity counts as destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Loads the image at url into the view, showing the placeholder (0 for none) meanwhile. */
    public static void loadImage(Activity activity, String url, ImageView imageView, int placeholder) {
        // Unlike the other loaders, this one uses the url as given, without ServerRedirect.
        Glide.with(activity).load(url).placeholder(placeholder).into(imageView);
    }
}

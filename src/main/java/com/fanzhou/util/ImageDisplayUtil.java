package com.fanzhou.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elnoren.network.ServerRedirect;

/**
 * Loads images into views.
 */
public class ImageDisplayUtil {

    /** Shows the image at url, and defaultRes while it loads or when it can't be had. */
    public static void displayImage(Context context, String url, ImageView imageView, int defaultRes) {
        // One resource serves as both placeholder and error image. The url goes through
        // ServerRedirect first, as the HTTP calls do.
        Glide.with(context).load(ServerRedirect.apply(url)).placeholder(defaultRes).error(defaultRes).into(imageView);
    }
}

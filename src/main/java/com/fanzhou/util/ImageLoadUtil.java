/*
 * Loads the image at url into the view through Glide after ServerRedirect rewrites it, with no
 * placeholder or error image.
 */
package com.fanzhou.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elnoren.network.ServerRedirect;

public class ImageLoadUtil {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(ServerRedirect.apply(url)).into(imageView);
    }
}

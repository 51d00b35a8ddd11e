package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.R;

public class GroupUtils {

    /** The photo server's address of the avatar at the app's avatar size. */
    public static String getPhotoUrl(Context context, String url) {
        return url + (url.endsWith("?") ? "" : url.contains("?") ? "&" : "?") + "w=" + context.getResources().getInteger(R.integer.avatar_width)
                + "&h=" + context.getResources().getInteger(R.integer.avatar_height);
    }
}

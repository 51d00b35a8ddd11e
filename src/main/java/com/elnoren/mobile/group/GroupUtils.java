package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.R;

public class GroupUtils {

    /** The photo server's address of the avatar at the app's avatar size. */
    public static String getPhotoUrl(Context context, String url) {
        // Width and height come from integer resources, so every avatar request asks for the same
        // size.
        return withQuery(url, "w=" + context.getResources().getInteger(R.integer.avatar_width)
                + "&h=" + context.getResources().getInteger(R.integer.avatar_height));
    }

    /** The url with the query parameters added after its '?', or after an '&' when it has some. */
    public static String withQuery(String url, String query) {
        // "p.jpg" gives "p.jpg?w=1", "p.jpg?x=2" gives "p.jpg?x=2&w=1", and "p.jpg?" gives
        // "p.jpg?w=1".
        return url + (url.endsWith("?") ? "" : url.contains("?") ? "&" : "?") + query;
    }
}

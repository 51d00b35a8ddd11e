package com.elnoren.mobile.group;

public class AvatarUrlUtils {

    /** The photo server's address of the avatar without its size parameters. */
    public static String getOriginalUrl(String url) {
        // For example, "a/b.jpg?w=80&h=80" gives "a/b.jpg". A url without '?' comes back
        // unchanged.
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}

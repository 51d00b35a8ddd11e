/*
 * Fills itself with one ImageView for each url, up to four, each loaded through Glide and given an
 * equal share of the space.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

/**
 * Head of a group: one picture, or up to four member pictures side by side.
 */
public class GroupAvatar extends LinearLayout {
    private static final int MAX_PICS = 4;

    public GroupAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        // A null url becomes an empty list, which only clears the avatar.
        setImage(url == null ? Collections.<String>emptyList() : Collections.singletonList(url));
    }

    public void setImage(List<String> urls) {
        removeAllViews();
        // Caps the count at MAX_PICS: six urls give four images, and a null list gives none.
        int n = urls == null ? 0 : Math.min(urls.size(), MAX_PICS);
        for (int i = 0; i < n; i++) {
            ImageView iv = new ImageView(getContext());
            // A size of 0 with weight 1 splits the space evenly along the layout, a quarter each
            // for four images.
            addView(iv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            iv.setContentDescription(urls.get(i));
            Glide.with(getContext()).load(urls.get(i)).into(iv);
        }
    }
}

/*
 * An ImageView that loads a head picture from a url, or shows the default head drawable when there
 * is none.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.fanzhou.util.ImageLoadUtil;
import com.fanzhou.util.StringUtils;

/**
 * The head picture of a user or a group.
 */
public class GroupHead extends ImageView {

    public GroupHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        // When StringUtils.isEmpty reports the url empty, the local drawable is set and no load is
        // started.
        if (StringUtils.isEmpty(url)) {
            setImageResource(R.drawable.icon_user_head_portrait);
        } else {
            ImageLoadUtil.loadImage(getContext(), url, this);
        }
    }
}

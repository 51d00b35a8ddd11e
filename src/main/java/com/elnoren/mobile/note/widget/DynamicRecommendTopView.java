package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.widget.TextView;

import com.elnoren.mobile.group.DynamicRecommend;

/**
 * The recommendation banner at the top of the dynamic feed.
 */
public class DynamicRecommendTopView extends TextView {

    public DynamicRecommendTopView(Context context) {
        super(context);
    }

    /**
     * Shows only the recommendation's title.
     */
    public void setDynamicRecommendInfo(DynamicRecommend recommend) {
        setText(recommend.getTitle());
    }
}

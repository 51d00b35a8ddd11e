/*
 * Inflates the shared feed item layout into itself and writes a chapter post's title type, title
 * and content straight into its three text views, so each setter takes effect at once.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * A chapter post of the dynamic feed.
 */
public class DynamicChapterView extends LinearLayout {
    private TextView tvTitleType;
    private TextView tvTitle;
    private TextView tvContent;

    public DynamicChapterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Passing this as root attaches the inflated views as children, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_dynamic, this);
        tvTitleType = (TextView) findViewById(R.id.tvTitleType);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    public void setTitle_type(String titleType) {
        tvTitleType.setText(titleType);
    }

    /**
     * info must not be null.
     */
    public void setDynamicRecommendInfo(DynamicDataInfo info) {
        tvTitle.setText(info.getTitle());
        tvContent.setText(info.getContent());
    }
}

/*
 * Holds a note or topic post and two placement flags, and fills its text views only when refresh()
 * runs. It reports taps on the content text to a DynamicContentItemListener together with the
 * stored post. Callers set the flags, title type and data first and then call refresh(); a refresh
 * before setDynamicDataInfo fails on the null info.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.DynamicContentItemListener;

/**
 * A note or topic post of the dynamic feed; refresh() shows what the setters gave it.
 */
public class DynamicNoteView extends LinearLayout implements View.OnClickListener {
    private TextView tvTitleType;
    private TextView tvTitle;
    private TextView tvContent;
    private boolean fromNoteBook;
    private boolean fromHomeDynamic;
    private String titleType;
    private DynamicDataInfo info;
    private DynamicContentItemListener listener;

    public DynamicNoteView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_dynamic, this);
        tvTitleType = (TextView) findViewById(R.id.tvTitleType);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        // Only the content text is clickable, not the title or the title type.
        tvContent.setOnClickListener(this);
    }

    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

    public void setFromHomeDynamic(boolean fromHomeDynamic) {
        this.fromHomeDynamic = fromHomeDynamic;
    }

    public void setTitle_type(String titleType) {
        this.titleType = titleType;
    }

    public void setDynamicDataInfo(DynamicDataInfo info) {
        this.info = info;
    }

    public void setContentItemListener(DynamicContentItemListener listener) {
        this.listener = listener;
    }

    /** The title type shows on the home feed only, never inside a notebook. */
    public void refresh() {
        // Both flags start false, so the title type stays hidden unless setFromHomeDynamic(true)
        // is called; with both flags true it is hidden as well.
        tvTitleType.setVisibility(fromHomeDynamic && !fromNoteBook ? View.VISIBLE : View.GONE);
        tvTitleType.setText(titleType);
        tvTitle.setText(info.getTitle());
        tvContent.setText(info.getContent());
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            // Passes the stored post, which is null if none has been set yet.
            listener.onContentItemClick(info);
        }
    }
}

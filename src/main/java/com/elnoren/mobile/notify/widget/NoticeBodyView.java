/*
 * A vertical header view inflated from one layout; setData copies a notice's title, creator name
 * and content into its three text views, and NoticeBodyActivity calls it on each load.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;

/**
 * The body of a notice: title, sender and text.
 */
public class NoticeBodyView extends LinearLayout {

    /** What the user asks for below a notice body. */
    public interface NoticeBodyListener {
        /**
         * NoticeBodyActivity opens the praise list from this call; the other two calls reload the
         * replies, with a new order or with the current one.
         */
        void onShowPraiseUsers();

        void onReplyOrderSelected(String order);

        void onLoadAll();
    }

    private TextView tvTitle;
    private TextView tvSender;
    private TextView tvContent;

    public NoticeBodyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_notice_body, this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSender = (TextView) findViewById(R.id.tvSender);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    public void setData(NoticeInfo notice) {
        tvTitle.setText(notice.getTitle());
        tvSender.setText(notice.getCreaterName());
        tvContent.setText(notice.getContent());
    }
}

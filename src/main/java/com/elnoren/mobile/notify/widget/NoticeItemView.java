/*
 * A notice row. setNoticeInfo stores the notice and fills in its title, content and sender, and
 * setChoiceModel swaps the delete button for the checkbox. A delete tap hands the stored notice to
 * the listener, which NoticeListActivity answers by sending a delete for that single notice.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;

/**
 * A notice row of the notice list: checkbox in choice mode, title, body, sender and delete button.
 */
public class NoticeItemView extends LinearLayout implements View.OnClickListener {

    public interface DeleteItemListener {
        void onDeleteItem(NoticeInfo notice);
    }

    /**
     * Public so that the owner can set its checked state; setChoiceModel only changes its
     * visibility.
     */
    public CheckBox checkBox;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSender;
    private View btnDelete;
    private NoticeInfo notice;
    private int from;
    private DeleteItemListener deleteItemListener;

    public NoticeItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_notice, this);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvSender = (TextView) findViewById(R.id.tvSender);
        btnDelete = findViewById(R.id.btnDelete);
        // Only the delete button uses this listener, so onClick needs no id check.
        btnDelete.setOnClickListener(this);
    }

    /** In choice mode the checkbox shows and the delete button hides. */
    public void setChoiceModel(boolean choiceModel) {
        checkBox.setVisibility(choiceModel ? View.VISIBLE : View.GONE);
        btnDelete.setVisibility(choiceModel ? View.GONE : View.VISIBLE);
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setNoticeInfo(NoticeInfo notice) {
        this.notice = notice;
        tvTitle.setText(notice.getTitle());
        tvContent.setText(notice.getContent());
        tvSender.setText(notice.getCreaterName());
    }

    public void setDeleteItemListener(DeleteItemListener listener) {
        this.deleteItemListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap does nothing.
        if (deleteItemListener != null) {
            deleteItemListener.onDeleteItem(notice);
        }
    }
}

/*
 * Shows the bar under a notice: a praise count, the current reply order and a load-all label, each
 * reporting taps to a NoticeBodyView.NoticeBodyListener. setReplyOrder supplies the order labels
 * and onClick steps through them, both working on the shared orders and orderIndex. Until
 * setNoticeBodyListener is called, taps change nothing.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;

import java.util.List;

/**
 * The bar between a notice and its replies: who praised it, the reply order and "load all".
 */
public class ReplySortBarView extends LinearLayout implements View.OnClickListener {

    private View praisePanel;
    private TextView tvPraiseUser;
    private TextView tvReplyOrder;
    private TextView tvLoadAll;
    private List<String> orders;
    /**
     * Position in orders of the label shown; kept between 0 and orders.size() - 1 by the reset in
     * setReplyOrder and the modulo in onClick.
     */
    private int orderIndex;
    private NoticeBodyView.NoticeBodyListener noticeBodyListener;

    public ReplySortBarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_reply_sort_bar, this);
        praisePanel = findViewById(R.id.llPraisePanel);
        tvPraiseUser = (TextView) findViewById(R.id.tvPraiseUser);
        tvReplyOrder = (TextView) findViewById(R.id.tvReplyOrder);
        tvLoadAll = (TextView) findViewById(R.id.tvLoadAll);
        tvPraiseUser.setOnClickListener(this);
        tvReplyOrder.setOnClickListener(this);
        tvLoadAll.setOnClickListener(this);
    }

    public void setData(NoticeInfo notice) {
        tvPraiseUser.setText(getContext().getString(R.string.notice_praise_count, notice.getPraise_count()));
    }

    public void setReplyOrder(List<String> orders) {
        // Compared by identity: passing the same list again keeps the user's current position,
        // while any other list, even one with equal items, starts again at index 0.
        if (orders != this.orders) {
            this.orders = orders;
            orderIndex = 0;
        }
        tvReplyOrder.setText(orders == null || orders.isEmpty() ? "" : orders.get(orderIndex));
    }

    public void setNoticeBodyListener(NoticeBodyView.NoticeBodyListener listener) {
        this.noticeBodyListener = listener;
    }

    public void setLoadAllVisibility(int visibility) {
        tvLoadAll.setVisibility(visibility);
    }

    public void setReplyOrderEnable(boolean enable) {
        tvReplyOrder.setEnabled(enable);
    }

    public void setReplyOrderVisiable(int visibility) {
        tvReplyOrder.setVisibility(visibility);
    }

    public void setmRlPraiseUserVisibility(int visibility) {
        tvPraiseUser.setVisibility(visibility);
    }

    public void setPraisePanelVisiable(int visibility) {
        praisePanel.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (noticeBodyListener == null) {
            return;
        }
        if (v == tvPraiseUser) {
            noticeBodyListener.onShowPraiseUsers();
        } else if (v == tvLoadAll) {
            noticeBodyListener.onLoadAll();
        } else if (orders != null && !orders.isEmpty()) {
            // each tap moves on to the next order
            orderIndex = (orderIndex + 1) % orders.size();
            tvReplyOrder.setText(orders.get(orderIndex));
            noticeBodyListener.onReplyOrderSelected(orders.get(orderIndex));
        }
    }
}

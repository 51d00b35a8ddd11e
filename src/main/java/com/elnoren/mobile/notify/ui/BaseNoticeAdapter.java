/*
 * Backs a list view with a notice's replies. getCount is the size of items, and getView reuses or
 * inflates a reply row and fills in the creator name and content from getItem. notice and auth are
 * kept in protected fields for subclasses.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.notify.NoticeInfo;

import java.util.List;

/**
 * Lists the replies of a notice. Rows are fetched through getItem, so a subclass that puts other
 * rows first only has to shift getItem.
 */
public class BaseNoticeAdapter extends BaseAdapter {
    protected Context context;
    protected NoticeInfo notice;
    protected List<TopicReply> items;
    protected OperationAuth auth;

    public BaseNoticeAdapter(Context context, List<TopicReply> items, OperationAuth auth) {
        this.context = context;
        this.items = items;
        this.auth = auth;
    }

    public void setNoticeInfo(NoticeInfo notice) {
        this.notice = notice;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ids are positions, so they shift whenever items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // parent supplies the layout params; false leaves attaching the row to the list view,
            // not to the inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_reply, parent, false);
        }
        // Every position this method renders must map to a TopicReply in getItem, or the cast
        // fails.
        TopicReply reply = (TopicReply) getItem(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(reply.getCreatorName());
        ((TextView) convertView.findViewById(R.id.tvContent)).setText(reply.getContent());
        return convertView;
    }
}

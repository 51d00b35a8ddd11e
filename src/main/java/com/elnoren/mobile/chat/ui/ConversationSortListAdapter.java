/*
 * Draws each conversation as one inflated row holding its name. A recycled row is reused as is,
 * and only its name text is rewritten. Rows therefore show the current order of the shared list.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

/**
 * Rows of the pinned conversations, by name.
 */
public class ConversationSortListAdapter extends ConversationSortAdapter {

    public ConversationSortListAdapter(Context context, List<ConversationInfo> conversations) {
        super(context, conversations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no row to reuse; attachToRoot false leaves adding it to
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conversation_sort, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(getItem(position).getName());
        return convertView;
    }
}

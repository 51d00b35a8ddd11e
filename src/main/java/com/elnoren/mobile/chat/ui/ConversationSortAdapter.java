/*
 * Base list adapter over a caller-owned conversation list, leaving row views to subclasses. The
 * list is held by reference, not copied, so reordering it shows after notifyDataSetChanged. Item
 * ids are positions, so an item's id changes whenever it moves.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

/**
 * An adapter over a list of conversations being sorted; the list is shared with the caller.
 */
public abstract class ConversationSortAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<ConversationInfo> conversations;

    public ConversationSortAdapter(Context context, List<ConversationInfo> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public ConversationInfo getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

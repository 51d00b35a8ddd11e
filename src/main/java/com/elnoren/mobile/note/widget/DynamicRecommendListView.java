/*
 * Fills a sideways-scrolling row with one RecommendGroupItemView per group name of a
 * DynamicRecommendList. All those rows share a single join listener, and a tap on the more button
 * hands the current list to a load-more listener. The join listener can be set before or after the
 * data, because it is stored for rows built later and also pushed to rows already there. Whether
 * the more button shows is decided by the caller, not derived from the list.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicRecommendList;

/**
 * A block of recommended groups scrolling sideways, with a "more" button while more can be loaded.
 */
public class DynamicRecommendListView extends LinearLayout implements View.OnClickListener {

    public interface OnLoadMoreDataListener {
        void onLoadMoreData(DynamicRecommendList list);
    }

    private TextView tvTitle;
    private HorizontalScrollView hsvGroups;
    private LinearLayout llGroups;
    private View btnMore;
    private DynamicRecommendList data;
    private RecommendGroupItemView.JoinGroupListener joinGroupListener;
    private OnLoadMoreDataListener loadMoreDataListener;

    public DynamicRecommendListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_recommend_list, this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        hsvGroups = (HorizontalScrollView) findViewById(R.id.hsvGroups);
        llGroups = (LinearLayout) findViewById(R.id.llGroups);
        btnMore = findViewById(R.id.btnMore);
        btnMore.setOnClickListener(this);
    }

    public void setDynamicRecommendInfo(DynamicRecommendList data) {
        this.data = data;
        tvTitle.setText(data.getTitle());
        // Clears the rows of an earlier list, so rebinding replaces them rather than appending to
        // them.
        llGroups.removeAllViews();
        for (String name : data.getGroupNames()) {
            RecommendGroupItemView item = new RecommendGroupItemView(getContext());
            item.setGroupName(name);
            // May still be null here; a later setJoinGroupListener fills it in.
            item.setJoinGroupListener(joinGroupListener);
            llGroups.addView(item);
        }
    }

    /** Scrolls back to the first group. */
    public void reset() {
        // Rebinding does not move the scroll position, so callers reset it separately.
        hsvGroups.scrollTo(0, 0);
    }

    public void setJoinGroupListener(RecommendGroupItemView.JoinGroupListener listener) {
        this.joinGroupListener = listener;
        // Relies on each child of llGroups being a RecommendGroupItemView, as
        // setDynamicRecommendInfo adds them.
        for (int i = 0; i < llGroups.getChildCount(); i++) {
            ((RecommendGroupItemView) llGroups.getChildAt(i)).setJoinGroupListener(listener);
        }
    }

    public void setOnLoadMoreDataListener(OnLoadMoreDataListener listener) {
        this.loadMoreDataListener = listener;
    }

    public void setHasMoreData(boolean hasMoreData) {
        // GONE also frees the button's space in the layout.
        btnMore.setVisibility(hasMoreData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (loadMoreDataListener != null) {
            // Hands over the list bound last, or null if none has been bound yet.
            loadMoreDataListener.onLoadMoreData(data);
        }
    }
}

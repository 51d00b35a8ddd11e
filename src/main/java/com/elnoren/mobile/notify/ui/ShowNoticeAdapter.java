/*
 * Detail adapter whose rows are the entries of notice.getReply(), then one sort bar row, then the
 * rows of BaseNoticeAdapter's list. getCount, getItem and getItemViewType all use that reply
 * list's size as the boundary, so a notice must be set before the list asks for rows. The single
 * sort bar view is kept in sortBarView so the visibility setters can update it later, and
 * loadAllVisibility is remembered for when the bar is built.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.widget.NoticeBodyView;
import com.elnoren.mobile.notify.widget.NoticeDetailView;
import com.elnoren.mobile.notify.widget.ReplySortBarView;

import java.util.List;

public class ShowNoticeAdapter extends BaseNoticeAdapter {



    public enum ItemType {
        TYPE_NOTICE, TYPE_SORT_BAR, TYPE_REPLY
    }

    protected ReplySortBarView sortBarView;
    protected TopicReplyOrder replyOrder;
    protected NoticeBodyView.NoticeBodyListener noticeBodyListener;
    /**
     * Defaults to GONE and keeps the last value passed to setLoadAllVisibility, so a sort bar
     * built later starts with it.
     */
    protected int loadAllVisibility = View.GONE;


    public ShowNoticeAdapter(Context ctx, List<TopicReply> items, OperationAuth auth) {
        super(ctx, items, auth);

    }

    @Override
    public void setNoticeInfo(NoticeInfo notice) {
        super.setNoticeInfo(notice);
        if (sortBarView != null)
            sortBarView.setData(notice);
    }

    public void setReplyOrder(TopicReplyOrder order) {
        this.replyOrder = order;
    }

    @Override
    public int getCount() {
        // The + 1 is the sort bar row. For example, 2 reply entries and 5 base rows give 2 + 1 + 5
        // = 8 rows; a null reply list counts as 0.
        int count = notice.getReply() == null ? 0 : notice.getReply().size();
        count += 1;
        count = count + super.getCount();
        return count;
    }

    @Override
    public Object getItem(int position) {
        int count = notice.getReply() == null ? 0 : notice.getReply().size();
        // With 2 reply entries, positions 0 and 1 come from getReply(), position 2 is the sort bar
        // (an empty-string placeholder), and position 3 maps to base item 0 because 3 - 2 - 1 = 0.
        if (position < count) {
            return notice.getReply().get(position);
        } else if (position == count) {
            return "";
        } else {
            return super.getItem(position - count - 1);
        }
    }

    @Override
    public int getViewTypeCount() {
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same boundary as getItem, so each position's type and item stay aligned.
        int count = notice.getReply() == null ? 0 : notice.getReply().size();
        if (position < count) {
            return ItemType.TYPE_NOTICE.ordinal();
        } else if (position == count) {
            return ItemType.TYPE_SORT_BAR.ordinal();
        } else {
            return ItemType.TYPE_REPLY.ordinal();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        if (type == ItemType.TYPE_NOTICE.ordinal()) {
            view = createNoticeView(position, convertView);
        } else if (type == ItemType.TYPE_SORT_BAR.ordinal()) {
            // The bar is created once and stored; when a recycled convertView is passed in, the
            // stored sortBarView is the one updated.
            if (convertView == null) {
                convertView = new ReplySortBarView(parent.getContext());
                sortBarView = (ReplySortBarView) convertView;
            }
            sortBarView.setData(notice);
            sortBarView.setReplyOrder(replyOrder.getOrders());
            sortBarView.setNoticeBodyListener(noticeBodyListener);
            sortBarView.setLoadAllVisibility(loadAllVisibility);

    
             // Order controls show only when the base list has more than one row. With 0 or 1 rows
             // they are hidden, and the praise-user area shows only if praise_count is positive.
             if (super.getCount() > 1) {
             	sortBarView.setReplyOrderEnable(true);
             	sortBarView.setReplyOrderVisiable(View.VISIBLE);
             } else {
             	sortBarView.setReplyOrderVisiable(View.GONE);
             	
                 if (notice.getPraise_count() > 0) {
                     sortBarView.setmRlPraiseUserVisibility(View.VISIBLE);
                 } else {
                     sortBarView.setmRlPraiseUserVisibility(View.GONE);
                 }
               
             }
            
             // For source types 1000, 4000, 4001 and 4002, the whole bar is hidden after being
             // configured.
             if (notice.getSourceType() == 1000 || notice.getSourceType() == 4000 || notice.getSourceType() ==  4001  || notice.getSourceType() == 4002) {
                 sortBarView.setVisibility(View.GONE);
             }
            
            view = convertView;
        } else if (type == ItemType.TYPE_REPLY.ordinal()) {
            view = super.getView(position, convertView, parent);
        }
        return view;
    }



    public NoticeBodyView.NoticeBodyListener getNoticeBodyListener() {
        return noticeBodyListener;
    }

    public void setNoticeBodyListener(NoticeBodyView.NoticeBodyListener listener) {
        this.noticeBodyListener = listener;
    }


    /**
     * Does nothing until getView has built the sort bar, and the value is not stored for later,
     * unlike loadAllVisibility.
     */
    public void setPraisePanelVisibility(int visibility) {
        if (sortBarView != null) {
            sortBarView.setPraisePanelVisiable(visibility);
        }
    }

    /**
     * Like the praise panel setter, this applies only to an existing bar and is not remembered.
     */
    public void setReplyOrderVisibility(int visibility) {

        if (sortBarView != null) {
            sortBarView.setReplyOrderVisiable(visibility);
        }
    }

    public void setLoadAllVisibility(int loadAllVisibility) {
        this.loadAllVisibility = loadAllVisibility;
        if (sortBarView != null)
            sortBarView.setLoadAllVisibility(loadAllVisibility);
    }

    /**
     * Reuses convertView by casting it, creating a NoticeDetailView only when none is given. A
     * null item leaves the view showing its previous data.
     */
    protected View createNoticeView(int position, View convertView) {
        NoticeDetailView view = (NoticeDetailView) (convertView == null ? new NoticeDetailView(
                context) : convertView);
        NoticeInfo noticeInfo = (NoticeInfo) getItem(position);
        if (noticeInfo != null)
            view.setData(noticeInfo);
        return view;

    }
}

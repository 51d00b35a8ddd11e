/*
 * Feeds a ListView with a mixed list of Parcelable items and picks one of six row widgets for each
 * item, by its class and, for DynamicDataInfo, by its numeric type. getItemViewType maps each item
 * to a ViewType ordinal. getViewTypeCount reports the enum size, so the list keeps recycled rows
 * apart by type. getView then reuses or builds the matching widget and copies the adapter's shared
 * settings into it: tag, title type, flags and listeners. Callers set items and settings through
 * the setters, and setHasMoreData also makes the list redraw its rows.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.DynamicRecommend;
import com.elnoren.mobile.group.DynamicRecommendList;
import com.elnoren.mobile.note.DynamicContentItemListener;
import com.elnoren.mobile.note.widget.DynamicChapterView;
import com.elnoren.mobile.note.widget.DynamicNoteView;
import com.elnoren.mobile.note.widget.DynamicRecommendListView;
import com.elnoren.mobile.note.widget.DynamicRecommendTopView;
import com.elnoren.mobile.note.widget.DynamicSubjectView;
import com.elnoren.mobile.note.widget.RecommendGroupItemView;
import com.elnoren.study.account.AccountManager;

import java.util.List;

public class ShareDynamicListAdapter extends BaseAdapter {

    /**
     * Constants are used only through ordinal(), so their order fixes each row type id, and adding
     * one raises getViewTypeCount.
     */
    private enum ViewType {
        DYNAMIC_RECOMMEND_TOP,
        DYNAMIC_RECOMMEND_LIST,
        DYNAMIC_NOTE,
        DYNAMIC_TOPIC,
        DYNAMIC_SUBJECT,
        DYNAMIC_CHAPTER
    }

    private List<Parcelable> items;
    private DynamicContentItemListener contentItemListener;
    private DynamicRecommendListView.OnLoadMoreDataListener loadMoreDataListener;
    private RecommendGroupItemView.JoinGroupListener joinGroupListener;
    private boolean fromNoteBook = false;
    private boolean fromHomeDynamic = true;
    private String tag = "";
    private String titleType = "";
    private String uid = AccountManager.peekInstance().getCurrentAccount().getUid();
    /**
     * Type of the last recommendation list bound by getView, shared by every row, so that the list
     * widget is reset only when a different type comes in.
     */
    private int lastRecommendType = 200000001;
    /**
     * Pushed into the recommendation list widget on each bind; changed through setHasMoreData,
     * which also triggers a redraw.
     */
    private boolean hasMoreData;

    public ShareDynamicListAdapter(Context context) {
    }

    public void setItems(List<Parcelable> items) {
        this.items = items;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public Parcelable getItemAt(int position) {
        // Has no bounds or null check, so position must lie in 0 to getCount() - 1 and items must
        // already be set.
        return items.get(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int viewType = getItemViewType(i);
        if (viewType == ViewType.DYNAMIC_SUBJECT.ordinal()) {
            DynamicDataInfo info = (DynamicDataInfo) getItemAt(i);
            // A recycled view of another class is replaced, so the cast below holds even if the
            // list hands in a view of a different kind.
            if (view == null || !(view instanceof DynamicSubjectView)) {
                view = new DynamicSubjectView(viewGroup.getContext());
            }
            DynamicSubjectView subjectView = (DynamicSubjectView) view;
            subjectView.setTag(tag);
            subjectView.setTitle_type(titleType);
            subjectView.setDynamicRecommendInfo(info);
        } else if (viewType == ViewType.DYNAMIC_CHAPTER.ordinal()) {
            DynamicDataInfo info = (DynamicDataInfo) getItemAt(i);
            if (view == null || !(view instanceof DynamicChapterView)) {
                view = new DynamicChapterView(viewGroup.getContext());
            }
            DynamicChapterView chapterView = (DynamicChapterView) view;
            chapterView.setTag(tag);
            chapterView.setTitle_type(titleType);
            chapterView.setDynamicRecommendInfo(info);
        } else if (viewType == ViewType.DYNAMIC_NOTE.ordinal()) {
            DynamicDataInfo info = (DynamicDataInfo) getItemAt(i);
            if (view == null || !(view instanceof DynamicNoteView)) {
                view = new DynamicNoteView(viewGroup.getContext());
            }
            DynamicNoteView noteView = (DynamicNoteView) view;
            noteView.setFromNoteBook(fromNoteBook);
            noteView.setFromHomeDynamic(fromHomeDynamic);
            noteView.setTag(tag);
            noteView.setTitle_type(titleType);
            noteView.setDynamicDataInfo(info);
            noteView.setContentItemListener(contentItemListener);
            // Called after every setter, so the note view draws with its full state.
            noteView.refresh();
        } else if (viewType == ViewType.DYNAMIC_TOPIC.ordinal()) {
            // Topics use the same widget and setup as notes; only the type id differs, so the list
            // keeps topic rows and note rows in separate recycle pools.
            DynamicDataInfo info = (DynamicDataInfo) getItemAt(i);
            if (view == null || !(view instanceof DynamicNoteView)) {
                view = new DynamicNoteView(viewGroup.getContext());
            }
            DynamicNoteView noteView = (DynamicNoteView) view;
            noteView.setFromNoteBook(fromNoteBook);
            noteView.setFromHomeDynamic(fromHomeDynamic);
            noteView.setTag(tag);
            noteView.setTitle_type(titleType);
            noteView.setDynamicDataInfo(info);
            noteView.setContentItemListener(contentItemListener);
            noteView.refresh();
        } else if (viewType == ViewType.DYNAMIC_RECOMMEND_TOP.ordinal()) {
            if (view == null || !(view instanceof DynamicRecommendTopView)) {
                view = new DynamicRecommendTopView(viewGroup.getContext());
            }
            DynamicRecommendTopView topView = (DynamicRecommendTopView) view;
            topView.setDynamicRecommendInfo((DynamicRecommend) getItemAt(i));
        } else if (viewType == ViewType.DYNAMIC_RECOMMEND_LIST.ordinal()) {
            if (view == null || !(view instanceof DynamicRecommendListView)) {
                view = new DynamicRecommendListView(viewGroup.getContext());
            }
            DynamicRecommendListView recommendListView = (DynamicRecommendListView) view;
            DynamicRecommendList data = (DynamicRecommendList) getItemAt(i);
            recommendListView.setDynamicRecommendInfo(data);
            // reset the list view only when the recommend type changes
            if (lastRecommendType != data.getType()) {
                // For example, two list items of type 5 bound one after the other reset the widget
                // once, and a following type 6 item resets it again.
                lastRecommendType = data.getType();
                recommendListView.reset();
            }
            recommendListView.setJoinGroupListener(joinGroupListener);
            recommendListView.setOnLoadMoreDataListener(loadMoreDataListener);
            // Set on every bind, so a value changed through setHasMoreData reaches the widget when
            // the redraw calls getView.
            recommendListView.setHasMoreData(hasMoreData);
        }
        return view;
    }

    public void setContentItemListener(DynamicContentItemListener listener) {
        this.contentItemListener = listener;
    }

    public void setJoinGroupListener(RecommendGroupItemView.JoinGroupListener listener) {
        this.joinGroupListener = listener;
    }

    public void setOnLoadMoreDataListener(DynamicRecommendListView.OnLoadMoreDataListener listener) {
        this.loadMoreDataListener = listener;
    }

    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

    public void setFromHomeDynamic(boolean fromHomeDynamic) {
        this.fromHomeDynamic = fromHomeDynamic;
    }

    public void setHasMoreData(boolean has) {
        this.hasMoreData = has;
        // The redraw runs getView again, which carries the new flag into the recommendation list
        // widget.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Six, one per ViewType; this must cover every value getItemViewType can return.
        return ViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Class checks come first; DynamicDataInfo is then split by getType into 1 topic, 2 note,
        // 3 subject and 4 chapter. For example, type 3 returns DYNAMIC_SUBJECT, whose ordinal is 4
        // in the enum order.
        Object info = getItemAt(position);
        if (info instanceof DynamicRecommend) {
            return ViewType.DYNAMIC_RECOMMEND_TOP.ordinal();
        } else if (info instanceof DynamicRecommendList) {
            return ViewType.DYNAMIC_RECOMMEND_LIST.ordinal();
        } else if (info instanceof DynamicDataInfo) {
            DynamicDataInfo dynamicDataInfo = (DynamicDataInfo) info;
            int type = dynamicDataInfo.getType();
            if (type == 1) {
                return ViewType.DYNAMIC_TOPIC.ordinal();
            } else if (type == 2) {
                return ViewType.DYNAMIC_NOTE.ordinal();
            } else if (type == 3) {
                return ViewType.DYNAMIC_SUBJECT.ordinal();
            } else if (type == 4) {
                return ViewType.DYNAMIC_CHAPTER.ordinal();
            }
        }
        // unknown types are shown as notes
        return ViewType.DYNAMIC_NOTE.ordinal();
    }
}

/*
 * Feeds a ListView with a mixed list of notebooks and notes, using a NoteBookView for each
 * ShareNoteBook and a NoteInfoView for every other item. getItemViewType and getViewTypeCount
 * split the rows into two recycle pools, and getView binds the item and the adapter's flag and
 * listener into the row.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ShareNoteBook;
import com.elnoren.mobile.note.widget.NoteBookView;
import com.elnoren.mobile.note.widget.NoteInfoView;
import com.elnoren.study.account.AccountManager;

import java.util.List;

public class ShareNoteListAdapter extends BaseAdapter {

    private enum ViewType {
        NOTE_BOOK,
        NOTE_INFO
    }

    private List<Parcelable> items;
    private NoteInfoView.NoteInfoListener contentItemListener;
    private boolean fromNoteBook = false;
    private String uid = AccountManager.peekInstance().getCurrentAccount().getUid();

    public ShareNoteListAdapter(Context context) {
    }

    public void setItems(List<Parcelable> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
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
        return items.get(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int viewType = getItemViewType(i);
        if (viewType == ViewType.NOTE_BOOK.ordinal()) {
            // The view is built only when none is given. The cast below works because the list
            // recycles views per getItemViewType, so a reused view already has the right class.
            if (view == null) {
                view = new NoteBookView(viewGroup.getContext());
            }
            NoteBookView noteBookView = (NoteBookView) view;
            // Hides the operation area on each bind, including for reused rows.
            noteBookView.operationView.setVisibility(View.GONE);
            noteBookView.setNoteBook((ShareNoteBook) getItemAt(i));
        } else {
            if (view == null) {
                view = new NoteInfoView(viewGroup.getContext());
            }
            NoteInfoView noteInfoView = (NoteInfoView) view;
            noteInfoView.setFromNoteBook(fromNoteBook);
            noteInfoView.setNoteInfo((NoteInfo) getItemAt(i));
            // The listener is set again on every bind, so reused rows pick up the current one.
            noteInfoView.setContentItemListener(contentItemListener);
        }
        return view;
    }

    public void setContentItemListener(NoteInfoView.NoteInfoListener listener) {
        this.contentItemListener = listener;
    }

    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a ShareNoteBook counts as a note and is cast to NoteInfo in
        // getView.
        return getItemAt(position) instanceof ShareNoteBook ? ViewType.NOTE_BOOK.ordinal() : ViewType.NOTE_INFO.ordinal();
    }
}

/*
 * Stand-in for DragSortListView (drag-sort-listview, not served): a row pressed and released over
 * another row is dropped there. Positions given to the DropListener leave out the header rows.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private boolean dragEnabled = true;
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    /**
     * Always true: unlike the library, there is no setDragEnabled.
     */
    public boolean isDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragEnabled && dropListener != null) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
            int count = getAdapter() == null ? 0 : getCount() - getHeaderViewsCount() - getFooterViewsCount();
            boolean onItem = position >= 0 && position < count;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragFrom = onItem ? position : INVALID_POSITION;
                    break;
                case MotionEvent.ACTION_UP:
                    int from = dragFrom;
                    dragFrom = INVALID_POSITION;
                    // A press on one row and a release on another drops at once, with no floating
                    // row drawn as the library draws.
                    if (from != INVALID_POSITION && onItem && position != from) {
                        dropListener.drop(from, position);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dragFrom = INVALID_POSITION;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}

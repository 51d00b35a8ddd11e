/*
 * Wraps a ListPopupWindow that lists strings under an anchor view and reports a tap by the item's
 * text, not by its position. setItems creates the window, so it must run before showAtAnchor or
 * dismiss. Each call to setItems builds a new window, adapter and click handler. The listener is
 * read when a tap happens, so it may be set before or after setItems.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.List;

/**
 * A drop-down list of text items under an anchor view.
 */
public class ListPopupMenu {

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    private ListPopupWindow popupWindow;
    private List<String> items;
    private OnItemClickListener onItemClickListener;

    public void setItems(Context context, List<String> items) {
        this.items = items;
        popupWindow = new ListPopupWindow(context);
        popupWindow.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        // Modal, so a touch outside closes the popup instead of reaching the views below it.
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // The text is taken by position from the same list the adapter shows, so
                    // position and item stay matched.
                    onItemClickListener.onItemClick(ListPopupMenu.this.items.get(position));
                }
            }
        });
    }

    public void showAtAnchor(View anchor, int gravity) {
        popupWindow.setAnchorView(anchor);
        popupWindow.setDropDownGravity(gravity);
        // Width is half the screen in pixels, whatever the anchor's width: a 1080 px screen gives
        // a 540 px list.
        popupWindow.setContentWidth(anchor.getResources().getDisplayMetrics().widthPixels / 2);
        popupWindow.show();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}

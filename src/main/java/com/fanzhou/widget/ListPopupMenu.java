package com.fanzhou.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A popup list of text options.
 */
public class ListPopupMenu {

    public interface OnItemClickListener {
        void onItemClick(String optionText);
    }

    private PopupWindow popupWindow;
    private OnItemClickListener onItemClickListener;

    public void init(Activity activity, final List<String> items) {
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(items.get(position));
                }
            }
        });
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public void show(View anchor, int gravity) {
        popupWindow.showAsDropDown(anchor, 0, 0, gravity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}

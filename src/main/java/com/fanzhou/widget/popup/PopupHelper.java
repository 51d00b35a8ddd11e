package com.fanzhou.widget.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class PopupHelper {

    /** Shows the popup over the activity's window, unless the activity is going away. */
    public static void showPopup(Activity activity, View anchor, PopupWindow popup) {
        // A finishing activity gets no popup; the call does nothing. The popup sits at the
        // window's top-left.
        if (!activity.isFinishing()) {
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}

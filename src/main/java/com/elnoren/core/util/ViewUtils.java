/*
 * Small static view helpers: a findViewById wrapper, and a keyboard hider that tolerates a null
 * activity.
 */
package com.elnoren.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    public static void hideKeyboard(Activity activity) {
        // With a null activity or no focused view there is no window token, so the method does
        // nothing.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}

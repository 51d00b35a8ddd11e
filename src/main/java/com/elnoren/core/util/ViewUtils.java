package com.elnoren.core.util;

import android.view.View;

public class ViewUtils {

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}

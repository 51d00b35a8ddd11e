package com.elnoren.mobile.main;

import android.content.Context;

/**
 * The drawables and colours of the current theme; the app has one theme, so they are the given
 * ones.
 */
public class ThemeUtils {

    public static int getDrawableId(Context context, int drawableId) {
        // There is one theme only, so the given drawable id comes back unchanged.
        return drawableId;
    }

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }
}

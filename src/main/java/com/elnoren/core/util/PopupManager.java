package com.elnoren.core.util;

import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * Keeps the popup on show, so that a newer one closes the one before.
 */
public class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();
    /**
     * A weak reference, so a popup no longer used anywhere can still be garbage collected.
     */
    private WeakReference<PopupWindow> current;

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public void register(PopupWindow popupWindow) {
        PopupWindow previous = current == null ? null : current.get();
        // Dismisses nothing when the same popup is registered again, or when the previous one is
        // closed or collected.
        if (previous != null && previous != popupWindow && previous.isShowing()) {
            previous.dismiss();
        }
        current = new WeakReference<>(popupWindow);
    }
}

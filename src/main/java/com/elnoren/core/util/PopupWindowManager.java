package com.elnoren.core.util;

import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's popups so they can be closed together.
 */
public class PopupWindowManager {

    private static final PopupWindowManager instance = new PopupWindowManager();
    /**
     * Holds strong references in registration order. The same popup can be added twice.
     */
    private final List<PopupWindow> popups = new ArrayList<>();

    public static PopupWindowManager getInstance() {
        return instance;
    }

    public void register(PopupWindow popup) {
        popups.add(popup);
    }
}

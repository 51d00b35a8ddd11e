package com.elnoren.mobile.main.Model;

/**
 * Posted when the tab at tabIndex is tapped again: its page goes back to the top.
 */
public class BackTopEvent {
    private final int tabIndex;

    public BackTopEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}

package com.elnoren.mobile.main.Model;

/**
 * Asks the tab of the given type to scroll back to its top.
 */
public class BackTopEvent {
    /**
     * The field is final, so a posted event reaches every receiver unchanged.
     */
    private final int type;

    public BackTopEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

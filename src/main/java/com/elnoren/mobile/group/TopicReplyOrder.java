package com.elnoren.mobile.group;

import java.util.List;

/**
 * The orders the replies can be sorted by, as the server names them.
 */
public class TopicReplyOrder {
    /**
     * This is null until set. The getter hands out the list itself, not a copy.
     */
    private List<String> orders;

    public List<String> getOrders() {
        return orders;
    }

    public void setOrders(List<String> orders) {
        this.orders = orders;
    }
}

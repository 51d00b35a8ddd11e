package com.elnoren.mobile.login;

/**
 * Posted on the EventBus when the real-name status changed: 1 done, 2 under review, 3 failed.
 */
public class RefreshDataEvent {
    /**
     * The status is final, so one event carries one status to every subscriber.
     */
    private final int statusType;

    public RefreshDataEvent(int statusType) {
        this.statusType = statusType;
    }

    public int getStatusType() {
        return statusType;
    }
}

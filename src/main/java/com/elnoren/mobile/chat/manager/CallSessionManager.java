/*
 * One shared, eagerly created flag object; calls start enabled until setCallEnabled(false).
 */
package com.elnoren.mobile.chat.manager;

/**
 * Whether voice calls are on.
 */
public class CallSessionManager {

    private static final CallSessionManager instance = new CallSessionManager();

    private boolean callEnabled = true;

    public static CallSessionManager getInstance() {
        return instance;
    }

    public boolean isCallEnabled() {
        return callEnabled;
    }

    public void setCallEnabled(boolean callEnabled) {
        this.callEnabled = callEnabled;
    }
}

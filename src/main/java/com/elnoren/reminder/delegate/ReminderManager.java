/*
 * One process-wide instance that keeps the ReminderDelegate the app supplies; setDelegate replaces
 * any earlier one.
 */
package com.elnoren.reminder.delegate;

public class ReminderManager {

    private static final ReminderManager instance = new ReminderManager();

    private ReminderDelegate delegate;

    public static ReminderManager getInstance() {
        return instance;
    }

    public void setDelegate(ReminderDelegate delegate) {
        this.delegate = delegate;
    }
}

package com.elnoren.reminder.delegate;

/**
 * What the reminder module asks of the app.
 */
public interface ReminderDelegate {
}

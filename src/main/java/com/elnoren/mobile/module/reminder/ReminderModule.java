package com.elnoren.mobile.module.reminder;

import com.elnoren.reminder.delegate.ReminderDelegate;

/**
 * 提醒模块
 */
public class ReminderModule implements ReminderDelegate {
}

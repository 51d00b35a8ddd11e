package com.elnoren.mobile.module.email;

import com.elnoren.email.manager.EmailDelegate;

/**
 * 邮件模块
 */
public class EmailModule implements EmailDelegate {
}

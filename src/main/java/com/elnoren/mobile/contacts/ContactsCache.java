/*
 * One untyped static slot, shared process-wide, for cached contacts data.
 */
package com.elnoren.mobile.contacts;

/**
 * 联系人缓存
 */
public class ContactsCache {
    public static Object cache;
}

package com.elnoren.mobile.push;

public class PushConfig {
    /** Activity opened from a push notification. */
    public static String startActivityClsName;
}

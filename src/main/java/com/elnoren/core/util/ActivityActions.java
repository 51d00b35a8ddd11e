package com.elnoren.core.util;

/**
 * Broadcast actions sent when an activity starts or stops.
 */
public class ActivityActions {
    /**
     * Both are public, static and null until something assigns them.
     */
    public static String startActivityAction;
    public static String stopActivityAction;
}

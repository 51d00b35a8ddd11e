package com.elnoren.util;

/**
 * Classes the app registers for the utilities to use.
 */
public class UtilRegistry {
    /**
     * Null until the app registers a class.
     */
    public static Class<?> userDataUtilClass;
}

/*
 * Keeps one static map of string pairs shared by the whole process; clear empties it for every
 * caller at once.
 */
package com.elnoren.mobile.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源筛选条件
 */
public class ResourceFilterCache {

    private static final Map<String, String> filters = new HashMap<>();

    public static void clear() {
        filters.clear();
    }
}

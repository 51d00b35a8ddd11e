package com.elnoren;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most capacity entries, dropping the least recently used one first.
 */
public class BoundedCache<K, V> extends LinkedHashMap<K, V> {
    private final int capacity;

    public BoundedCache(int capacity) {
        // The third argument, true, orders entries by access, so the eldest entry is the least
        // recently used one.
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}

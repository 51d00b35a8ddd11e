/*
 * An eagerly created singleton holding an untyped list that clear empties; nothing here
 * synchronizes access to it.
 */
package com.elnoren.mobile.group;

import java.util.ArrayList;
import java.util.List;

public class GroupCache {

    private static final GroupCache instance = new GroupCache();

    private final List<Object> groups = new ArrayList<>();

    public static GroupCache getInstance() {
        return instance;
    }

    public void clear() {
        groups.clear();
    }
}

/*
 * Reads the home page's tab and section lists from the private "homeConfig" preferences, where
 * each list is stored under its own key as one comma-separated string. Nothing in this class
 * writes those keys.
 */
package com.elnoren.mobile.main;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页配置：标签和各栏目，逗号分隔保存在 "homeConfig" 中。
 */
public class HomeConfigManager {

    private static final HomeConfigManager instance = new HomeConfigManager();

    public static HomeConfigManager getInstance() {
        return instance;
    }

    public List<String> getHomeTabs(Context context) {
        return getItems(context, "homeTabs");
    }

    public List<String> getHomeTopItems(Context context) {
        return getItems(context, "homeTopItems");
    }

    public List<String> getHomeBottomItems(Context context) {
        return getItems(context, "homeBottomItems");
    }

    public List<String> getHomeExtras(Context context) {
        return getItems(context, "homeExtras");
    }

    private List<String> getItems(Context context, String key) {
        String items = context.getSharedPreferences("homeConfig", Context.MODE_PRIVATE).getString(key, "");
        // For example, "a,b" gives [a, b]. A missing or empty value gives a new mutable empty
        // list, while a non-empty value gives a fixed-size list from Arrays.asList, which callers
        // cannot add to. Trailing empty items are dropped, so "a,b," also gives [a, b], but "a,,b"
        // keeps an empty middle item.
        return items.isEmpty() ? new ArrayList<String>() : Arrays.asList(items.split(","));
    }
}

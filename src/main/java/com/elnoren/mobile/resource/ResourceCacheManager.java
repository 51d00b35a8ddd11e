package com.elnoren.mobile.resource;

import android.content.Context;

/**
 * 资源缓存
 */
public class ResourceCacheManager {

    private static final ResourceCacheManager instance = new ResourceCacheManager();

    private boolean loaded;

    public static ResourceCacheManager getInstance() {
        return instance;
    }

    public void clear(Context context) {
        loaded = false;
    }
}

/*
 * One eager instance holds a cache root directory, which stays null until setRootDir is called.
 */
package com.fanzhou.cache;

import java.io.File;

/**
 * 缓存目录
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    private File rootDir;

    public static CacheManager getInstance() {
        return instance;
    }

    public void setRootDir(File rootDir) {
        this.rootDir = rootDir;
    }
}

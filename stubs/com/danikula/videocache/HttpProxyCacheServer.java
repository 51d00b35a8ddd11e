/* Stand-in for AndroidVideoCache's HttpProxyCacheServer: keeps the cache settings it is built with. */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheDirectory;
    private final int maxCacheFilesCount;

    /**
     * Only copies the two settings, where the library's server also binds a local port and starts
     * its proxy thread.
     */
    private HttpProxyCacheServer(Builder builder) {
        cacheDirectory = builder.cacheDirectory;
        maxCacheFilesCount = builder.maxCacheFilesCount;
    }

    public static final class Builder {
        private File cacheDirectory;
        private int maxCacheFilesCount;

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public Builder cacheDirectory(File file) {
            cacheDirectory = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}

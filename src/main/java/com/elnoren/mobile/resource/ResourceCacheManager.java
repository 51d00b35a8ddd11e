/*
 * Keeps one shared instance whose load fetches the catalogue login rules on a new thread, parses
 * them with Gson and, when the result code is 1, replaces the local ResControl table and marks it
 * loaded. clear only resets that mark; the stored rows stay.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.db.ResControlDao;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.HttpUtils;
import com.google.gson.reflect.TypeToken;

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

    public boolean isLoaded(Context context) {
        return loaded;
    }

    /** Loads the server's login rules of each catalogue (ResControl) into the local table. */
    public void load(final Context context, final TaskCallback callback) {
        new Thread() {
            @Override
            public void run() {
                TDataList<ResControl> result = GsonHolder.getGson().fromJson(HttpUtils.getString(ApiUrls.getResControlUrl()),
                        new TypeToken<TDataList<ResControl>>() {
                        }.getType());
                if (result != null && result.getResult() == 1) {
                    ResControlDao.getInstance(context).replaceAll(result.getData().getList());
                    loaded = true;
                }
                if (callback != null) {
                    // Runs on the worker thread, not the main one, and passes loaded as it stands:
                    // after one successful load, a later failed one still reports true.
                    callback.onPostExecute(loaded);
                }
            }
        }.start();
    }
}

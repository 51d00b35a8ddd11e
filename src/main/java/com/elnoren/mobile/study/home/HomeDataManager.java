/*
 * Holds the current user's home configuration, shared app-wide through one instance. Each
 * addListener call registers the listener under its fragment and starts a fetch on a new thread.
 * The answer is posted back to the main thread, where only the newest fetch may replace the
 * configuration and notify listeners. getHomeConfig and getUnitState read whatever the last
 * accepted answer left.
 */
package com.elnoren.mobile.study.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's home configuration. Adding a listener loads it again from the server; each listener
 * is told onRefresh once the last load started is in; an earlier load's answer may be out of date.
 */
public class HomeDataManager {
    private static final HomeDataManager instance = new HomeDataManager();

    /**
     * Keyed by fragment in registration order, so one fragment holds at most one listener and
     * adding again replaces it.
     */
    private final Map<Fragment, HomeListener> listeners = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HomeConfig homeConfig = new HomeConfig();
    private int homeVisible;
    /**
     * Counts the fetches started; each fetch keeps its own number to tell whether a later one has
     * begun.
     */
    private int loads;

    public static HomeDataManager getInstance() {
        return instance;
    }

    /** 1 while the unit's home page is on screen. */
    public void setHomeVisible(Context context, int visible) {
        homeVisible = visible;
    }

    public HomeConfig getHomeConfig(Context context) {
        return homeConfig;
    }

    public int getUnitState(Context context) {
        return homeConfig.getUnitState();
    }

    public void addListener(Fragment fragment, HomeListener listener) {
        listeners.put(fragment, listener);
        // For example, two calls number their fetches 1 and 2. If fetch 1 answers after fetch 2
        // has started, it sees loads at 2 and is dropped without notifying anyone.
        final int load = ++loads;
        final String url = ApiUrls.getHomeConfigUrl(AccountManager.peekInstance().getCurrentAccount().getUid());
        new Thread() {
            @Override
            public void run() {
                final TData<HomeConfig> data = GsonHolder.getGson().fromJson(HttpUtils.getString(url),
                        new TypeToken<TData<HomeConfig>>() {
                        }.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (load != loads) {
                            return;
                        }
                        // A null or failed answer keeps the previous configuration, but listeners
                        // are still told below.
                        if (data != null && data.getResult() == 1) {
                            homeConfig = data.getData();
                        }
                        // Iterates over a copy because a listener may remove itself in onRefresh,
                        // as TitlePopup's does.
                        for (HomeListener listener : new ArrayList<>(listeners.values())) {
                            listener.onRefresh();
                        }
                    }
                });
            }
        }.start();
    }

    public void removeListener(Fragment fragment) {
        listeners.remove(fragment);
    }
}

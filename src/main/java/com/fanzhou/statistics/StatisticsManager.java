/*
 * Keeps one lazily created shared instance, which holds the delegate the app sets. getInstance is
 * synchronized, so concurrent first calls still create a single instance.
 */
package com.fanzhou.statistics;

import android.content.Context;

public class StatisticsManager {

    private static StatisticsManager instance;

    private StatisticsDelegate delegate;

    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public void setDelegate(StatisticsDelegate delegate) {
        this.delegate = delegate;
    }
}

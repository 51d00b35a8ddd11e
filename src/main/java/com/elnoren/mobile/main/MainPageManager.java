package com.elnoren.mobile.main;

import android.content.Context;

/**
 * The guide shown over the main page until the user has found their way (step 0: done).
 */
public class MainPageManager {
    private static final MainPageManager instance = new MainPageManager();
    private static final String PREFS = "mainPage";

    private Context context;

    public static MainPageManager getInstance() {
        return instance;
    }

    public boolean shouldShowGuide(Context context) {
        // The application context is kept, not the caller. setGuideStep uses it, so this method
        // must run first.
        this.context = context.getApplicationContext();
        // No stored step reads as 1, so the guide shows until a step of 0 is saved.
        return this.context.getSharedPreferences(PREFS, 0).getInt("guideStep", 1) != 0;
    }

    public void setGuideStep(int step) {
        context.getSharedPreferences(PREFS, 0).edit().putInt("guideStep", step).apply();
    }

    /** The guide is drawn by the main page, which this build does not have: nothing to hide. */
    public void hideGuide() {
    }
}

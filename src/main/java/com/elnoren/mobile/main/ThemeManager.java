package com.elnoren.mobile.main;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's colour theme: mode 0 is the day theme, the only one this build has.
 */
public class ThemeManager {

    public interface ThemeListener {
        void onThemeChanged();
    }

    private static final List<ThemeListener> listeners = new ArrayList<>();
    private static int themeMode;

    public static void register(ThemeListener listener) {
        // The same listener may be added twice; unregister removes one copy per call.
        listeners.add(listener);
    }

    public static void unregister(ThemeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Always 0, since nothing assigns themeMode.
     */
    public static int getThemeMode() {
        return themeMode;
    }

    /** The resource standing for colorRes in the current theme. */
    public static int getThemeResource(Activity activity, int colorRes) {
        // Returns colorRes unchanged, because the day theme is the only one.
        return colorRes;
    }
}

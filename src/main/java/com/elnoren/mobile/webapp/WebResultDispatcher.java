/*
 * Keeps one shared list of ResultListener objects, which register and unregister add to and remove
 * from.
 */
package com.elnoren.mobile.webapp;

import com.fanzhou.loader.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the results web pages send back to the listeners registered.
 */
public class WebResultDispatcher {

    public interface ResultListener {
        void onResult(Result result);
    }

    private static final WebResultDispatcher instance = new WebResultDispatcher();
    /**
     * An ArrayList: registering the same listener twice keeps two entries, and unregister removes
     * only the first.
     */
    private final List<ResultListener> listeners = new ArrayList<>();

    public static WebResultDispatcher getInstance() {
        return instance;
    }

    public void register(ResultListener listener) {
        listeners.add(listener);
    }

    public void unregister(ResultListener listener) {
        listeners.remove(listener);
    }
}

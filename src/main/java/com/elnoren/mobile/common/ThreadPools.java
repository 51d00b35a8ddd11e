/*
 * Hands every caller the same process-wide executor, created once when the class loads.
 */
package com.elnoren.mobile.common;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's shared background threads.
 */
public class ThreadPools {
    /**
     * A cached pool reuses idle threads and adds new ones without limit.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}

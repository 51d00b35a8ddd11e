package com.elnoren.util;

import android.os.Handler;
import android.os.Looper;

public class TaskRunner {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
     * execute.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Catches every Throwable, Errors included. A null returned by call() is passed on, not
     * replaced by the default.
     */
    public static Object callOrDefault(Object defaultValue, SafeCallable callable) {
        try {
            return callable.call();
        } catch (Throwable e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /** Runs at once on this thread; a failure is printed and does not propagate. */
    public static void runSafely(SafeRunnable runnable) {
        try {
            runnable.tryit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Runs later on the main thread. */
    public static void execute(final SafeRunnable runnable) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                runSafely(runnable);
            }
        });
    }
}

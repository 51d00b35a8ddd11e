package com.elnoren.study.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Helpers for tests that run the account jobs through the stand-in server. */
public class AccountTests {

    /** Runs the main looper until the condition holds (answers arrive from the server's threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second limit. Each 10 ms turn idles the main looper so callbacks posted by other
        // threads run here.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Drops the process-wide manager, as a new process would start without one. */
    public static void reset() throws Exception {
        // INSTANCE is private and static, so it is cleared by reflection and a manager made
        // afterwards starts from stored data only.
        Field instance = AccountManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Waits for the plain threads the app starts on login and logout (the chat connection asks
     * the manager from there), so the next step of a test does not race them.
     */
    public static void joinAppThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Unnamed Java threads are called Thread-N. Each join is capped at two seconds so a
            // thread that never ends cannot hang the test.
            if (thread.getName().matches("Thread-\\d+")) {
                thread.join(2000);
            }
        }
    }
}

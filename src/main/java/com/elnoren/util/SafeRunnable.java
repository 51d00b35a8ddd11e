package com.elnoren.util;

/**
 * A unit of work whose failure is reported and swallowed by TaskRunner.
 */
public abstract class SafeRunnable {

    /**
     * Any Throwable, Errors included, is caught by TaskRunner and printed.
     */
    public abstract void tryit() throws Throwable;
}

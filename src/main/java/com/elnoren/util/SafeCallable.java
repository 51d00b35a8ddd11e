package com.elnoren.util;

/**
 * A computation whose failure makes TaskRunner.callOrDefault return the default.
 */
public abstract class SafeCallable {

    /**
     * May throw anything; callOrDefault prints it and returns the default.
     */
    public abstract Object call() throws Throwable;
}

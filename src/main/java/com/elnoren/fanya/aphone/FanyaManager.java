/*
 * An eagerly created singleton that only stores a FanyaDelegate; setDelegate replaces any earlier
 * one.
 */
package com.elnoren.fanya.aphone;

public class FanyaManager {

    private static final FanyaManager instance = new FanyaManager();

    private FanyaDelegate delegate;

    public static FanyaManager getInstance() {
        return instance;
    }

    public void setDelegate(FanyaDelegate delegate) {
        this.delegate = delegate;
    }
}

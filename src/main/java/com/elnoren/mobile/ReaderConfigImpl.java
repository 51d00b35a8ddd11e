/*
 * Implements ReaderConfig by holding the Context it is built with and adds no methods of its own.
 */
package com.elnoren.mobile;

import android.content.Context;

import com.elnoren.reader.ReaderConfig;

public class ReaderConfigImpl implements ReaderConfig {

    private final Context context;

    public ReaderConfigImpl(Context context) {
        this.context = context;
    }
}

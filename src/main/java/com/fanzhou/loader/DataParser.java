package com.fanzhou.loader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class DataParser {

    /** The type raw&lt;args&gt;, e.g. for Gson to read a generic bean. */
    public static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }
}

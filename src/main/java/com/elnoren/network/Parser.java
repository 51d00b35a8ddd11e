package com.elnoren.network;

import java.lang.reflect.Type;

/**
 * Turns a response body into the type an API method returns.
 */
public interface Parser {

    /**
     * Throws when body does not fit type; the caller must handle any Exception.
     */
    Object parse(String body, Type type) throws Exception;
}

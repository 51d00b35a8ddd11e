package com.elnoren.mobile.webapp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name a page calls a protocol by.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsProtocolName {
    /**
     * Kept at runtime so the viewer can match a page's call to a class. It must be unique among
     * the viewer's protocols.
     */
    String name();
}

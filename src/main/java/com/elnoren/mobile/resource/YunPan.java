package com.elnoren.mobile.resource;

/**
 * A cloud disk file saved as a resource.
 */
public class YunPan {
    /**
     * There are no getters. Gson fills these from the content of cataid 100000019.
     */
    private String resid;
    private String name;
    private String size;
}

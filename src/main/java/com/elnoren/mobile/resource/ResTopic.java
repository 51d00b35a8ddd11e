/*
 * Read-only holder Gson fills from the content of a cataid 100000020 resource, per
 * ResourceConverter; every id, circleId and bbsid included, is text.
 */
package com.elnoren.mobile.resource;

/**
 * A group topic saved as a resource.
 */
public class ResTopic {
    private String circleId;
    private String bbsid;
    private String circleName;
    private String id;

    public String getCircleId() {
        return circleId;
    }

    public String getBbsid() {
        return bbsid;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getId() {
        return id;
    }
}

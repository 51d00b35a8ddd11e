package com.elnoren.mobile.resource;

/**
 * A note saved as a resource.
 */
public class ResNote {
    /**
     * createrId is spelled as it stands and is filled from the content of a resource with cataid
     * 100000021.
     */
    private String createrId;
    private String cid;

    public String getCreaterId() {
        return createrId;
    }

    public String getCid() {
        return cid;
    }
}

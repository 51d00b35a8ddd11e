package com.elnoren.mobile.clouddisk.bean;

import java.util.List;

/**
 * A page of a cloud-disk folder.
 */
public class CloudListResponse extends CloudBaseResponse {

    /**
     * May be null when the answer carries no list; callers must check before iterating.
     */
    private List<CloudDiskFile> list;

    public List<CloudDiskFile> getList() {
        return list;
    }
}

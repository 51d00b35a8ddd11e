package com.elnoren.mobile.clouddisk.bean;

import java.util.List;

/**
 * A page of a cloud-disk folder.
 */
public class CloudListResponse extends CloudBaseResponse {

    private List<CloudDiskFile1> list;

    public List<CloudDiskFile1> getList() {
        return list;
    }
}

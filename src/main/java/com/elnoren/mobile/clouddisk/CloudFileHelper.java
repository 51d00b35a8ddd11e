package com.elnoren.mobile.clouddisk;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile;
import com.elnoren.mobile.resource.YunPan;
import com.fanzhou.common.GsonHolder;

/**
 * Turns resources that stand for cloud disk files into the disk's own files.
 */
public class CloudFileHelper {

    public static CloudDiskFile toCloudFile(YunPan yunPan) {
        // This is a JSON round trip through Gson, so only fields whose names match are copied.
        // Transient fields such as downUrl stay null.
        return GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(yunPan), CloudDiskFile.class);
    }
}

package com.elnoren.mobile.clouddisk.bean;

/**
 * The answer to registering an upload.
 */
public class CloudUploadResponse extends CloudBaseResponse {
}

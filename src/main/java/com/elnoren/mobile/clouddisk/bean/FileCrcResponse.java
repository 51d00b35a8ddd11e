package com.elnoren.mobile.clouddisk.bean;

/**
 * Whether a file with a checksum is stored already.
 */
public class FileCrcResponse extends CloudBaseResponse {
}

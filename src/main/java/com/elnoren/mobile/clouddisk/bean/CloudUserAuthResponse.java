package com.elnoren.mobile.clouddisk.bean;

/**
 * What a user may do in the shared space.
 */
public class CloudUserAuthResponse extends CloudBaseResponse {
}

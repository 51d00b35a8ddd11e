package com.elnoren.mobile.clouddisk.bean;

/**
 * The answer to saving shared files into a folder.
 */
public class UnitCloudSaveResponse extends CloudBaseResponse {
}

package com.elnoren.mobile.resource.db;

/**
 * Guards the creation of the resource-control DAO.
 */
public class ResControlLock {
}

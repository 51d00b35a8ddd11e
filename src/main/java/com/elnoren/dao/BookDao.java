package com.elnoren.dao;

/**
 * The books on the device.
 */
public interface BookDao {
}

package com.elnoren.dao;

/**
 * The shelf's books and their order.
 */
public interface BookShelfDao {
}

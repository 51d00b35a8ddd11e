package com.elnoren.dao;

/**
 * The books, from SQLite.
 */
public class SqliteBookDao implements BookDao {
}

package com.elnoren.bookshelf.dao;

import com.elnoren.dao.BookShelfDao;

/**
 * The shelf's books and their order.
 */
public class BookShelfDaoImpl implements BookShelfDao {
}

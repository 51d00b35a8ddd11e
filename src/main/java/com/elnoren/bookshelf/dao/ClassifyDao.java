package com.elnoren.bookshelf.dao;

import com.elnoren.dao.ClassifyRepo;

/**
 * The shelf's categories.
 */
public class ClassifyDao implements ClassifyRepo {
}

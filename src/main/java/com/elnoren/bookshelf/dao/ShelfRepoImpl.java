package com.elnoren.bookshelf.dao;

import com.elnoren.dao.ShelfRepo;

/**
 * The shelves.
 */
public class ShelfRepoImpl implements ShelfRepo {
}

package com.elnoren.dao;

/**
 * The shelves.
 */
public interface ShelfRepo {
}

package com.elnoren.bookshelf;

/**
 * What the shelf shows.
 */
public class BookShelfStore {
}

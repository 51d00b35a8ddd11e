package com.elnoren.bookshelf;

/**
 * How the shelf is shown.
 */
public class ShelfSettings {
}

/*
 * A lazily created, process-wide holder for the single BookshelfDelegate, which callers fetch with
 * getDelegate.
 */
package com.elnoren.bookshelf;

/**
 * Holds the delegate the app hands to the bookshelf.
 */
public class BookshelfManager {

    private static BookshelfManager instance;
    private BookshelfDelegate delegate;

    /**
     * synchronized, so two threads making the first call still share one instance.
     */
    public static synchronized BookshelfManager getInstance() {
        if (instance == null) {
            instance = new BookshelfManager();
        }
        return instance;
    }

    public BookshelfDelegate getDelegate() {
        // Null until setDelegate has been called.
        return delegate;
    }

    public void setDelegate(BookshelfDelegate delegate) {
        this.delegate = delegate;
    }
}

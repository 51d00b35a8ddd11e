package com.elnoren.bookshelf;

import android.app.Activity;

/**
 * The user's bookshelf.
 */
public class BookShelf extends Activity {
}

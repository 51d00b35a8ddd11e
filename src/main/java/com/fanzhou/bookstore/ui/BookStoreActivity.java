package com.fanzhou.bookstore.ui;

import android.app.Activity;

/**
 * The book store.
 */
public class BookStoreActivity extends Activity {
}

package com.elnoren.mobile.bookmark;

import android.app.Activity;

/**
 * The user's bookmarks.
 */
public class BookMarkActivity extends Activity {
}

package com.elnoren.mobile.upload;

import android.app.Activity;

/**
 * Uploads a local file to the bookshelf.
 */
public class FileUploadActivity extends Activity {
}

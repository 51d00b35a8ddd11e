/*
 * Declares the calls the bookshelf makes into the app that hosts it, covering account ids, login
 * checks, screens to open, download URLs and download records. BookshelfManager holds the one
 * implementation the app registers with setDelegate.
 */
package com.elnoren.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.document.Book;
import com.fanzhou.task.TaskListener;

/**
 * What the bookshelf asks of the app it runs in: accounts, screens and book downloads.
 */
public interface BookshelfDelegate {

    /**
     * The outcome is handed to the TaskListener callback rather than returned.
     */
    void requestDownloadUrl(Context context, Book book, TaskListener callback);

    void applyOpdsLogin(Context context, String pdfPath);

    String getUid(Context context);

    String getPuid(Context context);

    String getFid(Context context);

    String getUserName(Context context);

    void openBookStore(Context context);

    void openFileUpload(Context context, Intent intent);

    void openScanner(Context context);

    void handleScanResult(Context context, String result);

    boolean requireLogin(Context context, int serviceType);

    boolean isLoggedIn(Context context);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDownloadError(Context context, Book book, Throwable throwable);

    void openContentSearch(Context context, Intent intent, int requestCode);

    void openBookTopics(Context context, String bookUid, String title, String source);

    /**
     * The download id, save path and service type saved here are the values
     * ApiUrls.BOOK_DETAIL_URL takes as its arguments.
     */
    void saveDownloadRecord(Context context, int serviceType, String downloadId, String tag, String savePath);

    int getDxfid(Context context);

    /**
     * Unlike most methods here, updateOrg and loginWithIdentity take no Context.
     */
    void updateOrg(String orgId);

    void loginWithIdentity(Activity activity, int identityType);
}

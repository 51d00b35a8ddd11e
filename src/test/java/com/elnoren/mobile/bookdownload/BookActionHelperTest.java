/*
 * Tests BookActionHelper as the delegate registered with BookshelfManager, against the
 * StandInServer and the CloudRoutes data each test adds. The tests cover download URLs taken from
 * book details, one download record per book, OPDS logins matched by host, account values before
 * and after login, and the screens and extras each open call starts. They also cover where scan
 * results go and the dialogs shown for download errors. Each test registers a new helper and a
 * plain FragmentActivity; asynchronous results are awaited through StandInTest.await.
 */
package com.elnoren.mobile.bookdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.elnoren.bookshelf.BookshelfDelegate;
import com.elnoren.bookshelf.BookshelfManager;
import com.elnoren.document.Book;
import com.elnoren.download.error.NoMemoryException;
import com.elnoren.mobile.R;
import com.elnoren.mobile.StandInTest;
import com.elnoren.mobile.bookdownload.dao.DownloadRecordStore;
import com.elnoren.mobile.contentcenter.ui.ContentSearchActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.upload.FileUploadActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.standin.CloudRoutes;
import com.elnoren.util.PathUtils;
import com.fanzhou.bookstore.dao.OpdsLoginDao;
import com.fanzhou.bookstore.ui.BookStoreActivity;
import com.fanzhou.task.TaskListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BookActionHelperTest extends StandInTest {

    private Activity activity;
    private BookshelfDelegate delegate;

    @Before
    public void setUp() throws Exception {
        // A new helper is registered for each test and read back, so the delegate under test is
        // always this one.
        BookshelfManager.getInstance().setDelegate(new BookActionHelper());
        delegate = BookshelfManager.getInstance().getDelegate();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Throws if no activity was started, which fails the test.
     */
    private String next() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private String downloadUrl(long ssid) throws Exception {
        // A one-element array lets the listener write the result; "pending" tells "not finished
        // yet" apart from a finished null result.
        final String[] result = {"pending"};
        Book book = new Book();
        book.setSsid(ssid);
        delegate.requestDownloadUrl(activity, book, new TaskListener() {
            @Override
            public void onPostExecute(Object url) {
                result[0] = (String) url;
            }
        });
        await(() -> !"pending".equals(result[0]));
        return result[0];
    }

    @Test
    public void downloadUrlComesFromTheBookDetail() throws Exception {
        delegate.saveDownloadRecord(activity, 2, "d1", "1001", "/books/a.pdf");
        // The epub link in the third argument loses its scheme prefix, and only its coverurl value
        // is URL-encoded in GB2312.
        CloudRoutes.addBook("d1", "http://img.example/big.jpg", "epub://http://book.example/a.epub?coverurl=http://img.example/封面 1.jpg", "");
        assertEquals("http://book.example/a.epub?coverurl=" + URLEncoder.encode("http://img.example/封面 1.jpg", "gb2312"), downloadUrl(1001));

        delegate.saveDownloadRecord(activity, 2, "d2", "1002", "/books/b.pdf");
        // With an empty third argument, the download link in the fourth argument is used without
        // its prefix.
        CloudRoutes.addBook("d2", "http://img.example/big2.jpg", "", "download://http://book.example/b.pdf");
        assertEquals("http://book.example/b.pdf", downloadUrl(1002));

        delegate.saveDownloadRecord(activity, 2, "d3", "1003", "/books/c.pdf");
        // With neither link, the first argument is returned.
        CloudRoutes.addBook("d3", "http://img.example/big3.jpg");
        assertEquals("http://img.example/big3.jpg", downloadUrl(1003));

        // An ssid with no saved download record yields null.
        assertNull(downloadUrl(1004));
    }

    @Test
    public void downloadRecordIsSavedOnce() {
        delegate.saveDownloadRecord(activity, 1, "first", "2001", "/books/x.pdf");
        // The same book id 2001 is saved twice; the first record must stay whole, keeping service
        // type 1 rather than 3.
        delegate.saveDownloadRecord(activity, 3, "second", "2001", "/books/y.pdf");
        DownloadRecord record = DownloadRecordStore.getInstance(app).getRecord("2001");
        assertEquals("first", record.getDownloadId());
        assertEquals("1", record.getServiceType());
        assertEquals("/books/x.pdf", record.getSavePath());
    }

    @Test
    public void opdsLoginAppliesToItsCatalogue() {
        ContentValues values = new ContentValues();
        values.put("main_url", "http://opds.lib.example");
        values.put("username", "reader");
        values.put("password", "secret");
        // values is reused, so both stored logins share the same password and differ in catalogue
        // URL and user name.
        OpdsLoginDao.getInstance(app).getWritableDatabase().insert("opds_login", null, values);
        values.put("main_url", "http://shelf.example");
        values.put("username", "shelf");
        OpdsLoginDao.getInstance(app).getWritableDatabase().insert("opds_login", null, values);
        // A host in neither catalogue's domain leaves the user name unset.
        delegate.applyOpdsLogin(app, "http://other.example/b.pdf");
        assertNull(PathUtils.userName);
        // A different host under lib.example gets the opds.lib.example login.
        delegate.applyOpdsLogin(app, "http://files.lib.example/b.pdf");
        assertEquals("reader", PathUtils.userName);
        assertEquals("secret", PathUtils.password);
        // A two-label host is matched whole.
        delegate.applyOpdsLogin(app, "http://shelf.example/c.pdf");
        assertEquals("shelf", PathUtils.userName);
    }

    @Test
    public void accountFactsAndLogin() throws Exception {
        // Before login the uid is empty and dxfid is -1. requireLogin returns true and starts the
        // login page through the application, not the activity, after a delay.
        assertEquals("", delegate.getUid(app));
        assertEquals(-1, delegate.getDxfid(app));
        assertTrue(delegate.requireLogin(activity, 1));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(WebAppCommonViewer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        login();
        assertFalse(delegate.requireLogin(activity, 1));
        // After login the values come from student01's profile on the server; uid and puid share
        // one value, as do fid and dxfid.
        assertEquals("50001 50001 1386 1386 李雷", delegate.getUid(app) + " " + delegate.getPuid(app) + " "
                + delegate.getFid(app) + " " + delegate.getDxfid(app) + " " + delegate.getUserName(app));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginWithIdentityOpensThatTypesLogin() throws Exception {
        // Adds a cx_fanya entry to student01's accountInfo before login, so the profile the app
        // receives lists login type 2 with its own login URL.
        Map<String, Object> fanya = new HashMap<>();
        fanya.put("loginId", "2");
        fanya.put("loginUrl", "https://passport2.elnoren.com/openid/login?fid=1386&type=2");
        ((Map<String, Object>) server.accounts.users.get("student01").profile.get("accountInfo")).put("cx_fanya", fanya);
        login();
        // Must open the web viewer on exactly that stored URL, passed in the webViewerParams
        // extra.
        delegate.loginWithIdentity(activity, 2);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        WebViewerParams login = shadowOf(app).getNextStartedActivity().getParcelableExtra("webViewerParams");
        assertEquals("https://passport2.elnoren.com/openid/login?fid=1386&type=2", login.getUrl());
    }

    @Test
    public void screensOpenWithTheirExtras() {
        delegate.openBookStore(activity);
        assertEquals(BookStoreActivity.class.getName(), next());
        // openBookStore also sets the slide_in_right enter transition.
        assertEquals(R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        delegate.openFileUpload(activity, new Intent());
        assertEquals(FileUploadActivity.class.getName(), next());
        delegate.openScanner(activity);
        assertEquals(991, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        delegate.openContentSearch(activity, new Intent(), 5);
        // A channel argument of 5 arrives as the extra channel 8. The started list is cleared
        // next, so the -1 call is checked on its own.
        assertEquals(8, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("channel", 0));
        shadowOf(activity).clearNextStartedActivities();
        delegate.openContentSearch(activity, new Intent(), -1);
        assertEquals(ContentSearchActivity.class.getName(), next());
        delegate.openBookTopics(activity, "b9", "三体", "2");
        Intent topics = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), topics.getComponent().getClassName());
        // The topic list gets JSON extras: the group info contains source2, and the resource entry
        // holds only the book uid.
        assertTrue(topics.getStringExtra("groupInfo4Res").contains("\"source2\""));
        assertEquals("{\"bookuid\":\"b9\"}", topics.getStringExtra("resourceEntry"));
    }

    @Test
    public void scanResultsGoWhereTheyBelong() throws Exception {
        delegate.handleScanResult(activity, "BORROWMACHINE:42");
        // A BORROWMACHINE: prefix starts a screen for result with request code 993; a URL opens
        // ACTION_VIEW; plain text only shows a toast.
        assertEquals(993, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).clearNextStartedActivities();
        delegate.handleScanResult(activity, "https://lib.example/book/1");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        delegate.handleScanResult(activity, "no code here");
        assertEquals(app.getString(R.string.scan_result_cannot_process), ShadowToast.getTextOfLatestToast());

        // An ISBN opens the login and is handled when it returns.
        delegate.handleScanResult(activity, "978-7-5366-9293-0");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(WebAppCommonViewer.class.getName(), next());
        login();
        // After the login completes, the helper starts CaptureISBNLoading itself, carrying the
        // scanned ISBN.
        Intent isbn = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureISBNLoading.class.getName(), isbn.getComponent().getClassName());
        assertEquals("978-7-5366-9293-0", isbn.getStringExtra("CaptureIsbn"));
        delegate.onActivityResult(activity, 992, Activity.RESULT_OK, null);
        // A result for request code 992 after that starts nothing more.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadErrorsShowTheirDialog() {
        Book book = new Book();
        book.setSsid(3001);
        book.setTitle("三体");
        delegate.onDownloadError(activity, book, new NoMemoryException("full"));
        // NoMemoryException maps to the not-enough-space message.
        assertEquals(app.getString(R.string.no_enough_space_for_book), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Errors are spaced 6 s apart on the Robolectric clock. An IOException naming ENOENT maps
        // to the cannot-create-file message with a Yes button.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        delegate.onDownloadError(activity, book, new IOException("open failed: ENOENT (No such file or directory)"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.cannot_create_file_sdcard_error), shadowOf(dialog).getMessage());
        assertEquals(app.getString(R.string.yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The third error, 12 s after the first, is reported (the report itself goes nowhere).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        delegate.onDownloadError(activity, book, new FileNotFoundException("/sdcard/book.pdf"));
        // The FileNotFoundException must still end with a dialog showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}

package com.elnoren.mobile.bookdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.elnoren.bookshelf.BookshelfDelegate;
import com.elnoren.bookshelf.BookshelfManager;
import com.elnoren.document.Book;
import com.elnoren.download.error.NoMemoryException;
import com.elnoren.mobile.R;
import com.elnoren.mobile.bookdownload.dao.DownloadRecordStore;
import com.elnoren.mobile.contentcenter.ui.ContentSearchActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.study.account.AccountConfigProvider;
import com.elnoren.mobile.upload.FileUploadActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.standin.CloudRoutes;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;
import com.elnoren.util.PathUtils;
import com.fanzhou.bookstore.dao.OpdsLoginDao;
import com.fanzhou.bookstore.ui.BookStoreActivity;
import com.fanzhou.task.TaskListener;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BookActionHelperTest {

    private StandInServer server;
    private Application app;
    private Activity activity;
    private BookshelfDelegate delegate;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        app = RuntimeEnvironment.getApplication();
        AccountManager.getInstanceWith(app, new AccountConfigProvider(app), () -> "4.2");
        BookshelfManager.getInstance().setDelegate(new BookActionHelper());
        delegate = BookshelfManager.getInstance().getDelegate();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Field instance = AccountManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login() throws Exception {
        String ticket = server.accounts.issueTicket(server.accounts.users.get("student01"));
        AccountManager.peekInstance().loginWithRedirect("https://sso.elnoren.com/api/login?ticket=" + ticket);
        for (int i = 0; i < 500 && !delegate.isLoggedIn(app); i++) {
            idle();
        }
        assertTrue(delegate.isLoggedIn(app));
    }

    private String downloadUrl(long ssid) throws Exception {
        final String[] result = {"pending"};
        Book book = new Book();
        book.setSsid(ssid);
        delegate.requestDownloadUrl(activity, book, new TaskListener() {
            @Override
            public void onPostExecute(Object url) {
                result[0] = (String) url;
            }
        });
        for (int i = 0; i < 500 && "pending".equals(result[0]); i++) {
            idle();
        }
        return result[0];
    }

    @Test
    public void downloadUrlComesFromTheBookDetail() throws Exception {
        delegate.saveDownloadRecord(activity, 2, "d1", "1001", "/books/a.pdf");
        CloudRoutes.addBook("d1", "http://img.example/big.jpg", "epub://http://book.example/a.epub?coverurl=http://img.example/封面 1.jpg", "");
        assertEquals("http://book.example/a.epub?coverurl=" + URLEncoder.encode("http://img.example/封面 1.jpg", "gb2312"), downloadUrl(1001));

        delegate.saveDownloadRecord(activity, 2, "d2", "1002", "/books/b.pdf");
        CloudRoutes.addBook("d2", "http://img.example/big2.jpg", "", "download://http://book.example/b.pdf");
        assertEquals("http://book.example/b.pdf", downloadUrl(1002));

        delegate.saveDownloadRecord(activity, 2, "d3", "1003", "/books/c.pdf");
        CloudRoutes.addBook("d3", "http://img.example/big3.jpg");
        assertEquals("http://img.example/big3.jpg", downloadUrl(1003));

        assertNull(downloadUrl(1004));
    }

    @Test
    public void downloadRecordIsSavedOnce() {
        delegate.saveDownloadRecord(activity, 1, "first", "2001", "/books/x.pdf");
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
        OpdsLoginDao.getInstance(app).getWritableDatabase().insert("opds_login", null, values);
        delegate.applyOpdsLogin(app, "http://other.example/b.pdf");
        assertNull(PathUtils.userName);
        delegate.applyOpdsLogin(app, "http://files.lib.example/b.pdf");
        assertEquals("reader", PathUtils.userName);
        assertEquals("secret", PathUtils.password);
    }

    @Test
    public void accountFactsAndLogin() throws Exception {
        assertEquals("", delegate.getUid(app));
        assertEquals(-1, delegate.getDxfid(app));
        assertTrue(delegate.requireLogin(activity, 1));
        idle();
        assertEquals(WebAppCommonViewer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        login();
        assertFalse(delegate.requireLogin(activity, 1));
        assertEquals("50001", delegate.getUid(app));
        assertEquals("50001", delegate.getPuid(app));
        assertEquals("1386", delegate.getFid(app));
        assertEquals(1386, delegate.getDxfid(app));
        assertEquals("李雷", delegate.getUserName(app));
        delegate.loginWithIdentity(activity, 1);
        idle();
        Intent opac = shadowOf(app).getNextStartedActivity();
        assertEquals("https://passport2.elnoren.com/openid/login?fid=1386",
                ((WebViewerParams) opac.getParcelableExtra("webViewerParams")).getUrl());
    }

    @Test
    public void screensOpenWithTheirExtras() {
        delegate.openBookStore(activity);
        assertEquals(BookStoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        delegate.openFileUpload(activity, new Intent());
        assertEquals(FileUploadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        delegate.openScanner(activity);
        assertEquals(991, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(R.anim.slide_in_bottom, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        delegate.openContentSearch(activity, new Intent(), 5);
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContentSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(8, search.getIntExtra("channel", 0));
        delegate.openContentSearch(activity, new Intent(), -1);
        assertEquals(ContentSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        delegate.openBookTopics(activity, "b9", "三体", "2");
        Intent topics = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), topics.getComponent().getClassName());
        assertTrue(topics.getStringExtra("groupInfo4Res").contains("\"source2\""));
        assertEquals(5, topics.getIntExtra("from", 0));
        assertEquals("{\"bookuid\":\"b9\"}", topics.getStringExtra("resourceEntry"));
    }

    @Test
    public void scanResultsGoWhereTheyBelong() throws Exception {
        delegate.handleScanResult(activity, "BORROWMACHINE:42");
        assertEquals(993, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        delegate.handleScanResult(activity, "https://lib.example/book/1");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        delegate.handleScanResult(activity, "no code here");
        assertEquals(app.getString(R.string.scan_result_cannot_process), ShadowToast.getTextOfLatestToast());

        // An ISBN waits for the login and is handled when it returns.
        shadowOf(activity).clearNextStartedActivities();
        delegate.handleScanResult(activity, "978-7-5366-9293-0");
        assertNull(shadowOf(activity).getNextStartedActivity());
        login();
        delegate.onActivityResult(activity, 992, Activity.RESULT_OK, null);
        Intent isbn = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureISBNLoading.class.getName(), isbn.getComponent().getClassName());
        assertEquals("978-7-5366-9293-0", isbn.getStringExtra("CaptureIsbn"));
        delegate.onActivityResult(activity, 992, Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadErrorsShowTheirDialog() {
        Book book = new Book();
        book.setSsid(3001);
        book.setTitle("三体");
        delegate.onDownloadError(activity, book, new NoMemoryException("full"));
        assertEquals(app.getString(R.string.no_enough_space_for_book), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        delegate.onDownloadError(activity, book, new IOException("open failed: ENOENT (No such file or directory)"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.cannot_create_file_sdcard_error), shadowOf(dialog).getMessage());
        assertEquals(app.getString(R.string.yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The third error, 12 s after the first, is reported (the report itself goes nowhere).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        delegate.onDownloadError(activity, book, new FileNotFoundException("/sdcard/book.pdf"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}

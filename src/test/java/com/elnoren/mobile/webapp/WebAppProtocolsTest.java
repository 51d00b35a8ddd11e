/*
 * Tests the JavaScript bridge protocols of the web viewer. setUp opens a page through
 * WebAppLauncher, builds WebAppCommonViewer from the intent that was started, and takes the
 * fragment registered as the androidjsbridge interface. Each protocol is sent with
 * postNotification as the page would send it, and the app's answer is read as the last URL loaded
 * into the WebView, in the form js builds. call resets the WebView to about:blank first, so a null
 * return means no answer.
 */
package com.elnoren.mobile.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.StandInTest;
import com.elnoren.mobile.bookmark.BookMarkActivity;
import com.elnoren.mobile.group.ui.OneKeyOperationActivity;
import com.elnoren.mobile.note.ui.MyNoteListActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.study.webviewer.WebAppLauncher;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.elnoren.util.PathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class WebAppProtocolsTest extends StandInTest {

    private WebAppCommonViewer viewer;
    private WebView webView;
    private WebAppViewerFragment page;

    @Before
    public void setUp() throws Exception {
        // The host activity only launches the viewer; openPage starts it, and idling the main
        // looper lets that start be recorded before the intent is taken.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebAppLauncher.openPage(host, "课程", "https://mobile.elnoren.com/course.html");
        idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        viewer = Robolectric.buildActivity(WebAppCommonViewer.class, intent).setup().get();
        webView = (WebView) viewer.findViewById(R.id.webView);
        // The fragment is the object exposed to page scripts as androidjsbridge, so calling it
        // here takes the same path a page call would.
        page = (WebAppViewerFragment) shadowOf(webView).getJavascriptInterface("androidjsbridge");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For example js("CLIENT_LOGIN_STATUS", "{\"status\":1}") gives
     * javascript:jsBridge.trigger('CLIENT_LOGIN_STATUS',{"status":1}).
     */
    private static String js(String name, String json) {
        return "javascript:jsBridge.trigger('" + name + "'," + json + ")";
    }

    /** Runs a protocol as the page does and gives what the app sent back to the page. */
    private String call(String name, String json) {
        // Loading about:blank first means any other last URL after idle must be the reply to this
        // call.
        webView.loadUrl("about:blank");
        page.postNotification(name, json);
        // Replies are posted to the main looper, so they appear only after it is idled.
        idle();
        String reply = shadowOf(webView).getLastLoadedUrl();
        return reply.equals("about:blank") ? null : reply;
    }

    @Test
    public void openPageShowsTheUrlWithItsTitle() {
        // The requested page is loaded with the same path from the test server's URL, under the
        // title passed to openPage.
        assertEquals(server.url() + "/course.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("课程", ((TextView) viewer.findViewById(R.id.tvTitle)).getText().toString());
        // An unknown protocol gets no reply.
        assertNull(call("CLIENT_NO_SUCH_PROTOCOL", "{}"));
    }

    @Test
    public void loginStatusFollowsTheAccount() throws Exception {
        // The reply echoes the loginId and adds status: 0 while logged out, 1 after login.
        assertEquals(js("CLIENT_LOGIN_STATUS", "{\"loginId\":0,\"status\":0}"),
                call("CLIENT_LOGIN_STATUS", "{\"loginId\":0}"));
        login();
        assertEquals(js("CLIENT_LOGIN_STATUS", "{\"loginId\":0,\"status\":1}"),
                call("CLIENT_LOGIN_STATUS", "{\"loginId\":0}"));
        // Bound to the library account (boundaccount 1) but not logged in to it (loginId 0).
        assertEquals(js("CLIENT_LOGIN_STATUS", "{\"accountKey\":\"cx_opac\",\"status\":0}"),
                call("CLIENT_LOGIN_STATUS", "{\"accountKey\":\"cx_opac\"}"));
    }

    @Test
    public void loginOpensTheLoginPageAndRepliesOnceLoggedIn() throws Exception {
        // CLIENT_LOGIN sends nothing at once; it opens the login page from the application
        // context.
        assertNull(call("CLIENT_LOGIN", "{\"loginId\":0}"));
        idle();
        Intent loginPage = shadowOf(app).getNextStartedActivity();
        assertEquals(WebAppCommonViewer.class.getName(), loginPage.getComponent().getClassName());
        assertEquals(server.url() + "/login", ((WebViewerParams) loginPage.getParcelableExtra("webViewerParams")).getUrl());
        login();
        // Once the login completes, the pending reply reaches the same web view with no second
        // call.
        assertEquals(js("CLIENT_LOGIN", "{\"loginId\":0,\"status\":1}"),
                shadowOf(webView).getLastLoadedUrl());
    }

    /** Sends a bookmark request of the type for chapter k2 and gives the status the page gets, or -1. */
    private int bookmark(int type) {
        // Bookmarks chapter k2 of course c1 with the given type: 0 queries, 1 adds and 2 deletes,
        // as the test below shows.
        String reply = call("CLIENT_RES_BOOKMARK", "{\"courseId\":\"c1\",\"chapterId\":\"k2\",\"type\":" + type + "}");
        // No reply maps to -1, a {"status":2} reply to 2, and any other reply to 1.
        return reply == null ? -1 : reply.equals(js("CLIENT_RES_BOOKMARK", "{\"status\":2}")) ? 2 : 1;
    }

    @Test
    public void bookmarkIsAddedQueriedAndDeleted() throws Exception {
        login();
        // Before any add, the query's reply is not status 2.
        assertEquals(1, bookmark(0));
        assertEquals(2, bookmark(1));
        assertEquals("已加入书签", ShadowToast.getTextOfLatestToast());
        assertEquals(2, bookmark(0));
        // Adding it a second time fails: the id is taken.
        assertEquals(-1, bookmark(1));
        assertEquals("加入书签失败", ShadowToast.getTextOfLatestToast());
        // The delete answers with a reply other than status 2, and the query after it shows the
        // bookmark is gone.
        assertEquals(1, bookmark(2));
        assertEquals(1, bookmark(0));
    }

    /** The chapters the bookmark screen lists. */
    private static String chapters(BookMarkActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.lvBookmarks);
        StringBuilder chapters = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is a map whose "chapter" value is joined with spaces; trim removes the
            // trailing space, and an empty list gives "".
            chapters.append(((Map<?, ?>) list.getAdapter().getItem(i)).get("chapter")).append(' ');
        }
        return chapters.toString().trim();
    }

    @Test
    public void bookmarkListShowsWhatThePageAddsAndFollowsADelete() throws Exception {
        login();
        BookMarkActivity screen = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        // The screen exists before the adds, so the checks below show it follows later changes
        // without being rebuilt.
        assertEquals("", chapters(screen));
        call("CLIENT_RES_BOOKMARK", "{\"courseId\":\"c20\",\"chapterId\":\"k1\",\"chapterName\":\"极限\",\"type\":1}");
        call("CLIENT_RES_BOOKMARK", "{\"courseId\":\"c20\",\"chapterId\":\"k2\",\"chapterName\":\"导数\",\"type\":1}");
        // Two chapters give two space-separated parts.
        assertEquals(2, chapters(screen).split(" ").length);
        call("CLIENT_RES_BOOKMARK", "{\"courseId\":\"c20\",\"chapterId\":\"k1\",\"type\":2}");
        // Deleting k1 leaves only k2's chapter.
        assertEquals("导数", chapters(screen));

        ((ListView) screen.findViewById(R.id.lvBookmarks)).performItemClick(null, 0, 0);
        idle();
        WebViewerParams page = shadowOf(screen).getNextStartedActivity().getParcelableExtra("webViewerParams");
        // The row opens a viewer titled with the chapter name on a local file under
        // PathUtils.rootDir at course/<courseId>/chapters/<chapterId>/course_detail.html, here c20
        // and k2.
        assertEquals("导数 file://" + PathUtils.rootDir.getAbsolutePath() + "/course/c20/chapters/k2/course_detail.html",
                page.getTitle() + " " + page.getUrl());
    }

    @Test
    public void bookmarkWaitsForLogin() throws Exception {
        // Logged out, the add gets no reply yet.
        assertEquals(-1, bookmark(1));
        login();
        // Login alone sends the held-back success reply to the page.
        assertEquals(js("CLIENT_RES_BOOKMARK", "{\"status\":2}"), shadowOf(webView).getLastLoadedUrl());
        // It is the signed-in user's bookmark.
        BookMarkActivity screen = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        assertEquals(1, ((ListView) screen.findViewById(R.id.lvBookmarks)).getAdapter().getCount());
    }

    @Test
    public void customMenuShowsTheButtonAndItsPopup() {
        // Index 0 with show 1 fills and shows the right-hand button; its option is loaded with the
        // same path from the test server.
        call("CLIENT_CUSTOM_MENU", "{\"index\":0,\"show\":1,\"menu\":\"分享\",\"option\":\"https://mobile.elnoren.com/share\"}");
        View button = viewer.findViewById(R.id.btnOper);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("分享", ((TextView) viewer.findViewById(R.id.tvOper)).getText().toString());
        button.performClick();
        assertEquals(server.url() + "/share", shadowOf(webView).getLastLoadedUrl());

        // Index 1 with children binds the left button to a popup listing them.
        call("CLIENT_CUSTOM_MENU", "{\"index\":1,\"menu\":\"更多\",\"children\":[{\"menu\":\"甲\",\"option\":\"https://a.example/1\"},"
                + "{\"menu\":\"乙\",\"option\":\"https://lib.test/2\"}]}");
        viewer.findViewById(R.id.btnOperLeft).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        android.widget.ListView list = (android.widget.ListView) popup.getContentView().findViewById(R.id.listView);
        // populateItems builds the child views, which performItemClick needs.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        // The second child's option is loaded as given.
        assertEquals("https://lib.test/2", shadowOf(webView).getLastLoadedUrl());

        // show 0 hides the index 0 button again.
        call("CLIENT_CUSTOM_MENU", "{\"index\":0,\"show\":0}");
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void noteProtocolsOpenTheirScreens() throws Exception {
        call("CLIENT_OPEN_MY_NOTE_LIST", "{}");
        assertEquals(MyNoteListActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        // noteCid arrives as noteId and uid as uId, and openReply 1 sets edit to true.
        call("CLIENT_OPEN_NOTE_DETAIL", "{\"uid\":\"50001\",\"noteCid\":\"n9\",\"openReply\":1}");
        Intent detail = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ShowNoteActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("n9", detail.getStringExtra("noteId"));
        assertEquals("50001", detail.getStringExtra("uId"));
        assertTrue(detail.getBooleanExtra("edit", false));
        // Opened for a reply: the note from the server with the reply box ready.
        server.notes.addNote("50001", null, "n9", "周记", "本周小结");
        ShowNoteActivity note = Robolectric.buildActivity(ShowNoteActivity.class, detail).setup().get();
        View reply = note.findViewById(R.id.etReply);
        // Opened for a reply, the reply box is both visible and focused.
        assertTrue(reply.getVisibility() == View.VISIBLE && reply.hasFocus());
        await(() -> "本周小结".equals(((TextView) note.findViewById(R.id.tvContent)).getText().toString()));
    }

    @Test
    public void oneKeyOperationSendsItsResultToThePage() {
        // The operation screen is started for a result, with the page's type and data.
        call("CLIENT_OPEN_ONEKEYOPERATION", "{\"type\":\"createGroup\",\"data\":{\"name\":\"一班\"}}");
        Intent started = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(OneKeyOperationActivity.class.getName(), started.getComponent().getClassName());
        // A finished result is fed back with its msg extra as a JSON string.
        shadowOf(viewer).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("msg", "{\"groupId\":\"g1\"}"));
        // The page gets type groupchat and the msg embedded as a JSON object, not as a quoted
        // string.
        assertEquals(js("CLIENT_OPEN_ONEKEYOPERATION", "{\"type\":\"groupchat\",\"msg\":{\"groupId\":\"g1\"}}"),
                shadowOf(webView).getLastLoadedUrl());
    }
}

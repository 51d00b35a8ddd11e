/*
 * Robolectric tests that check which screen ResourceOpener starts for a Resource, built from a
 * catalogue id, key and content JSON. The check reads the next started activity's Intent from the
 * application shadow. Each test starts the server through ResourceTests.start, logged in or not,
 * and sets up a plain FragmentActivity to open from. Opening runs asynchronously, so the helpers
 * poll with ResourceTests.await until an activity start is queued. freshRules runs before every
 * test so no catalogue login rules carry over between tests. The last test checks the folder-name
 * length limit of ResourceFolderEditorActivity on its own.
 */
package com.elnoren.mobile.resource;

import static com.elnoren.mobile.resource.ResourceTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.fanya.aphone.ui.course.StudentCourseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.SwipeBackFragmentContainerActivity;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;
import com.elnoren.mobile.resource.db.ResControlDao;
import com.elnoren.mobile.resource.db.ResourceLogDao;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;
import com.elnoren.video.player.SsvideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceOpenerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for every test method, so each test gets its own opener and its
     * own server and activity fields.
     */
    private final ResourceOpener opener = new ResourceOpener();
    private StandInServer server;
    private FragmentActivity activity;

    @Before
    public void freshRules() throws Exception {
        // Setting each DAO's static "instance" field to null makes the next getInstance build a
        // fresh DAO, so rules read by an earlier test cannot leak into this one.
        for (Class<?> c : new Class<?>[]{ResControlDao.class, NoteBookDao.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The ResourceCacheManager singleton is kept but marked not loaded, so the first open in a
        // test has to load the rules again; eachKindOfResourceOpensItsScreen depends on that.
        Field loaded = ResourceCacheManager.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(ResourceCacheManager.getInstance(), false);
    }

    @After
    public void stop() {
        // server stays null in tests that never start it, such as folderNameIsCutAtItsLength.
        if (server != null) {
            server.stop();
        }
    }

    private static Resource res(String cataid, String key, String content) {
        Resource resource = new Resource();
        resource.setCataid(cataid);
        resource.setKey(key);
        resource.setContent(content);
        return resource;
    }

    private Intent opened() throws Exception {
        // Peeking waits for a queued start without consuming it; getNextStartedActivity then
        // removes it, so each call returns the following start in order.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private String openedPage() throws Exception {
        Intent intent = opened();
        assertEquals(WebAppCommonViewer.class.getName(), intent.getComponent().getClassName());
        // The URL comes from the WebViewerParams parcelable stored under "webViewerParams".
        return ((WebViewerParams) intent.getParcelableExtra("webViewerParams")).getUrl();
    }

    @Test
    public void eachKindOfResourceOpensItsScreen() throws Exception {
        server = ResourceTests.start(true);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        // The first tap only loads the catalogues' login rules.
        opener.openWithLogin(activity, activity, res("100000016", "v", "[]"));
        await(() -> ResourceCacheManager.getInstance().isLoaded(app));
        // Nothing was started: the video resource was not opened by this first call.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Each row holds a catalogue id, the content JSON and the activity class expected. Rows
        // sharing catalogue 100000006 reach different screens through appId and the nested cataId.
        Object[][] kinds = {
                {"100000016", "[]", SsvideoPlayerActivity.class},
                {"100000006", "{\"appId\":\"shujia\"}", BookShelf.class},
                {"100000001", "{\"appId\":\"kecheng\"}", SwipeBackFragmentContainerActivity.class},
                {"100000006", "{\"appId\":\"other\",\"cataId\":\"100000006\",\"url\":\"http://a.example/\"}", WebAppCommonViewer.class},
                {"100000006", "{\"appId\":\"other\",\"cataId\":\"100000009\",\"url\":\"http://a.example/\"}", WebAppViewerActivity.class},
                {"100000015", "{\"toolbarType\":2,\"resUrl\":\"http://w.example/\"}", WebAppCommonViewer.class},
                {"100000021", "{\"createrId\":\"50001\",\"cid\":\"n1\"}", ShowNoteActivity.class},
                {"100000023", "{\"cid\":\"b1\",\"name\":\"读书\"}", ShareNoteListActivity.class},
                {"100000002", "{\"knowledgeId\":\"k1\",\"course\":{\"isMirror\":0}}", StudentCourseActivity.class},
                {"100000018", "{\"toolbarType\":2,\"appUrl\":\"http://r.example/\"}", WebAppCommonViewer.class},
                {"100000026", "{\"url\":\"http://m.example/\",\"title\":\"微课\"}", WebAppViewerActivity.class},
        };
        for (Object[] kind : kinds) {
            // Every row uses key "c1". opened() consumes exactly one start per row, so an extra or
            // missing start would shift every later comparison; the content string is the failure
            // message.
            opener.openWithLogin(activity, activity, res((String) kind[0], "c1", (String) kind[1]));
            assertEquals((String) kind[1], ((Class<?>) kind[2]).getName(), opened().getComponent().getClassName());
        }
        opener.openWithLogin(activity, activity, res("100000005", "u1", "{\"uuid\":\"u1\",\"channel\":\"晚报\"}"));
        // The resource key u1 ends up in the page query as skey=u1, followed by stype=np.
        assertTrue(openedPage().endsWith("skey=u1&stype=np"));
        // The course was recorded as recent; openResource records and opens nothing.
        await(() -> ResourceLogDao.getInstance(app).getRecentLogs("50001").size() == 1);
        // The two calls return 1 and 0. Between them the recent-log count for 50001 rises from one
        // to two, and the final assertion shows neither call started an activity.
        assertEquals(1, ResourceOpener.openResource(app, res("100000015", "w1", "{}")));
        assertEquals(0, ResourceOpener.openResource(app, res("100000021", "n1", "{}")));
        await(() -> ResourceLogDao.getInstance(app).getRecentLogs("50001").size() == 2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNoticeOpensItsBody() throws Exception {
        // Not logged in here, so the rules are loaded explicitly rather than by a first tap.
        server = ResourceTests.start(false);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        ResourceCacheManager.getInstance().load(app, null);
        await(() -> ResourceCacheManager.getInstance().isLoaded(app));
        opener.openWithLogin(activity, activity, res("100000028", "t7", "{\"id\":7,\"title\":\"开学通知\"}"));
        Intent notice = opened();
        assertEquals(NoticeBodyActivity.class.getName(), notice.getComponent().getClassName());
        // The default of 0 makes a missing extra fail, since the content's id is 7.
        assertEquals(7, notice.getIntExtra("noticeId", 0));
        assertEquals("开学通知", notice.getStringExtra("noticetitle"));
    }

    @Test
    public void resourcesNeedingLoginAskForItFirst() throws Exception {
        // Starts logged out, so the first open must lead to the login page.
        server = ResourceTests.start(false);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        // needLogin 1 with loginId 1 marks the library as needing both the app login and the
        // unit's own login.
        Resource library = res("100000006", "a1", "{\"appId\":\"shujia\",\"needLogin\":1,\"loginId\":1}");
        opener.openWithLogin(activity, activity, library);
        assertTrue(openedPage().contains("/login"));
        // Gets a ticket for the test user from the server's account store; loginWithRedirect then
        // completes the login with it. The pending open continues afterwards and shows the unit
        // login page.
        String ticket = server.accounts.issueTicket(server.accounts.users.get("student01"));
        AccountManager.peekInstance().loginWithRedirect("https://sso.elnoren.com/api/login?ticket=" + ticket);
        // Logged in, then the unit's own (cooperative) login the library needs.
        assertTrue(openedPage().contains("/openid/login?fid=1386"));
        // Without a lifecycle owner: the course platform (loginId 2) is not bound, so binding opens.
        opener.openWithLogin(activity, null, res("100000006", "a2", "{\"appId\":\"shujia\",\"needLogin\":1,\"loginId\":2}"));
        // The account still lacks login type 1 afterwards, even though the unit login page was
        // shown earlier.
        assertTrue(openedPage().contains("/account/bind"));
        assertFalse(AccountManager.peekInstance().hasLoginType(1));
    }

    @Test
    public void folderNameIsCutAtItsLength() {
        EditText name = Robolectric.setupActivity(ResourceFolderEditorActivity.class).findViewById(R.id.et_folder_name);
        // Seven characters is under the limit, so no toast appears.
        name.setText("我的资源文件夹");
        assertNull(ShadowToast.getLatestToast());
        // Eighteen characters: the field keeps the first 16 and shows the limit toast.
        name.setText("一二三四五六七八九十一二三四五六七八");
        assertEquals(16, name.getText().length());
        assertEquals("最多输入16个字哦", ShadowToast.getTextOfLatestToast());
    }
}

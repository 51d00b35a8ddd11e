/*
 * Exercises AppApplication under Robolectric with lazy application loading. The tests cover
 * first-start work (user-agent text, the device id file, unpacked web and skin resources),
 * repeated starts that must not redo that work, and first-launch bookkeeping. They also cover the
 * reactions to login and logout, foreground and activity listeners, restarting onto the Mine tab,
 * and the shared video proxy. Each test begins with a reset account manager and mounted shared
 * storage. Files that may appear later are polled for rather than read at once.
 */
package com.elnoren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;

import com.elnoren.fanya.common.FanyaState;
import com.elnoren.mobile.contacts.ContactsCache;
import com.elnoren.mobile.fanya.ui.CourseTagFilter;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.settings.LaunchPreferences;
import com.elnoren.mobile.study.config.StudyConfig;
import com.elnoren.util.PathUtils;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountTests;
import com.elnoren.study.account.TestLogins;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.HttpConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppApplicationTest {

    private AppApplication app;

    @Before
    public void startOnMountedStorage() throws Exception {
        // The app makes its own AccountManager on start, as a new process does.
        AccountTests.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With lazy loading, the application is created on this first request, so its onCreate
        // already sees the reset account state and mounted storage.
        app = (AppApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the whole file as UTF-8 text so it can be compared exactly.
     */
    private static String read(File file) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Polls up to 100 times, 20 ms apart (about 2 s), and returns the file either way, so the
     * caller's own assertion reports a file that never appeared.
     */
    private static File awaitFile(File file) throws InterruptedException {
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(20);
        }
        return file;
    }

    @Test
    public void startUpPreparesIdentityFilesAndPacksOnce() throws Exception {
        // setupActivity drives MainTabActivity through create, start and resume; the home tab must
        // be the one shown.
        Activity activity = Robolectric.setupActivity(MainTabActivity.class);
        assertEquals("tabHome", ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag());

        String id = StudyConfig.getInstance().getUniqueId();
        // The suffix must end with the unique id, the same id written to device/device.txt below.
        // The suffix is passed as the message, so a mismatch prints the actual text.
        assertTrue(WebClient.userAgentSuffix, WebClient.userAgentSuffix.matches(" com\\.elnoren\\.mobile/ElnoRenStudy_3_.*_android_phone_.*_2 \\(@Kalimdor\\)_" + id));
        // The plain HTTP user agent must end with the same suffix as WebClient's.
        assertTrue(HttpConfig.userAgent.endsWith(WebClient.userAgentSuffix));
        long firstLaunch = app.getFirstLaunchTime();
        assertTrue(firstLaunch > 0);
        assertEquals(id, read(new File(PathUtils.rootDir, "device/device.txt")));
        assertTrue(new File(PathUtils.rootDir, ".nomedia").exists());
        assertTrue(new File(PathUtils.rootDir, "webCache/CXJSBridge.js").exists());
        assertTrue(new File(PathUtils.rootDir, "webCache/jquery.js").exists());
        // The version marker and the skin_res folder are polled for, because they may appear after
        // the main thread has moved on; the marker must read 1.
        File version = awaitFile(new File(PathUtils.rootDir, "resources/version"));
        assertEquals("1", read(version));
        assertTrue(awaitFile(new File(PathUtils.rootDir, "skin_res")).isDirectory());

        // A second start keeps the first launch and unzips nothing again.
        new FileWriter(new File(PathUtils.rootDir, "webCache/jquery.js")).append("kept").close();
        // These are markers for a rerun: extracting again would overwrite the edited jquery.js and
        // rewrite version, moving its time away from 1000 ms.
        version.setLastModified(1000);
        app.onCreate();
        // Gives any work started by the second onCreate 200 ms before checking that nothing
        // changed.
        Thread.sleep(200);
        assertEquals(firstLaunch, app.getFirstLaunchTime());
        assertEquals("kept", read(new File(PathUtils.rootDir, "webCache/jquery.js")));
        assertEquals(1000, version.lastModified());
    }

    @Test
    public void outdatedOrPartialPacksAreExtractedAgain() throws Exception {
        // Starts from an installed pack, then marks it outdated (version 0), edits one file and
        // deletes another, so both the outdated and the partial case are present.
        File version = awaitFile(new File(PathUtils.rootDir, "resources/version"));
        app.writeFile(version.getPath(), "0");
        File jquery = new File(PathUtils.rootDir, "webCache/jquery.js");
        new FileWriter(jquery).append("old").close();
        new File(PathUtils.rootDir, "webCache/CXJSBridge.js").delete();

        app.onCreate();
        // jquery.js is read with no wait, so it must be restored within onCreate itself; the
        // version file is polled because it is rewritten later.
        assertEquals("// jquery\n", read(jquery));
        for (int i = 0; i < 100 && !read(version).equals("1"); i++) {
            Thread.sleep(20);
        }
        assertEquals("1", read(version));
    }

    @Test
    public void firstLaunchIsResetWhenTheClockWentBackAndOldInstallsGetTheirVersion() {
        // A first launch time 100 s in the future looks like a clock that went back;
        // recordFirstLaunch must replace it with a time no later than now.
        LaunchPreferences.putLong(app, "first_launch_time", System.currentTimeMillis() + 100000);
        app.recordFirstLaunch();
        assertTrue(app.getFirstLaunchTime() <= System.currentTimeMillis());

        // With first_launch_version cleared, recordFirstLaunch must fill in 3.2.2.
        LaunchPreferences.putString(app, "first_launch_version", null);
        app.recordFirstLaunch();
        assertEquals("3.2.2", app.getFirstLaunchVersion());
    }

    @Test
    public void loginAndLogoutRunTheAppsReactions() {
        // A note saved before login must still be listed after login, so logging in must not empty
        // the note store.
        Note note = new Note();
        note.setCid("kept-while-logged-out");
        NoteDao.getInstance(app).saveNote(note);
        TestLogins.login("7");
        assertEquals("kept-while-logged-out", NoteDao.getInstance(app).listAll().get(0).getCid());

        // Seeds three static values with non-default contents; the logout tasks must put each back
        // to 0, false and null.
        CourseTagFilter.selectedTagId = 3;
        FanyaState.initialized = true;
        ContactsCache.cache = new Object();
        AccountManager.peekInstance().runAllLogoutTasks();
        assertEquals(0, CourseTagFilter.selectedTagId);
        assertFalse(FanyaState.initialized);
        assertNull(ContactsCache.cache);
    }

    /** Adds a foreground listener; the returned list records its calls. */
    private List<String> foregroundCalls() {
        // Final so the anonymous listener can append to it; the list keeps the calls in order.
        final List<String> calls = new ArrayList<>();
        app.addForegroundListener(new AppApplication.ForegroundListener() {
            @Override
            public void onForeground() {
                calls.add("foreground");
            }

            @Override
            public void onBackground() {
                calls.add("background");
            }
        });
        return calls;
    }

    @Test
    public void listenersFollowActivitiesAndFinishAllFinishesThem() {
        final List<String> calls = foregroundCalls();
        // A null listener must be accepted without breaking the callbacks to the others.
        app.addForegroundListener(null);
        // Both listeners write to one list, so the expected string shows how foreground events
        // interleave with activity events.
        app.addActivityListener(new RecordingActivityListener(calls));
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        controller.pause().stop();
        controller.start().resume();
        // Stopping the only activity sends background, and starting it again sends foreground,
        // each recorded just before the matching activity callback. The first start sends no
        // foreground.
        assertEquals("[created, started, resumed, paused, background, stopped, foreground, started, resumed]", calls.toString());

        Activity second = Robolectric.setupActivity(MainTabActivity.class);
        // finishAllActivities must reach both live activities, including the one that was stopped
        // and restarted.
        app.finishAllActivities();
        assertTrue(controller.get().isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void switchingScreensOnApi23IsNoTripToTheBackground() {
        final List<String> calls = foregroundCalls();
        // SDK_INT is patched through reflection and restored in finally, so later tests see the
        // real level.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            ActivityController<MainTabActivity> first = Robolectric.buildActivity(MainTabActivity.class).setup();
            first.pause();
            // The second screen is set up after the first pauses and before it stops, as when one
            // activity opens another.
            Robolectric.buildActivity(MainTabActivity.class).setup();
            first.stop();
            // Empty: neither the first start nor this hand-over may produce a background or
            // foreground call.
            assertEquals("[]", calls.toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void logoutClearsCacheFoldersAndWebViewDatabases() throws Exception {
        // Plants a file in the cache dir, a file in the webview Cache folder and two WebView
        // databases; all four must be gone after the logout tasks run.
        File cached = new File(app.getCacheDir(), "page.html");
        File webCache = new File(new File(app.getDir("webview", 0), "Cache"), "data_1");
        webCache.getParentFile().mkdirs();
        assertTrue(cached.createNewFile() && webCache.createNewFile());
        app.openOrCreateDatabase("WebView.db", 0, null).close();
        app.openOrCreateDatabase("WebViewCache.db", 0, null).close();

        AccountManager.peekInstance().runAllLogoutTasks();
        assertFalse(cached.exists());
        assertFalse(webCache.exists());
        assertFalse(app.getDatabasePath("WebView.db").exists());
        assertFalse(app.getDatabasePath("WebViewCache.db").exists());
    }

    @Test
    public void restartToMineReopensTheMineTab() {
        Activity main = Robolectric.setupActivity(MainTabActivity.class);
        // restartToMine must finish the given activity; idling the main looper runs any work it
        // posted before the started intent is read.
        app.restartToMine(main);
        assertTrue(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The flags must be exactly FLAG_ACTIVITY_CLEAR_TOP, with nothing combined.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        // A new MainTabActivity built from that intent must open on tabMine, so the intent itself
        // carries the tab to show.
        Activity mine = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        assertEquals("tabMine", ((TabHost) mine.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void theVideoProxyIsMadeOnce() {
        // getProxy accepts any Context; from the application and from an activity it must return
        // the same instance.
        assertNotNull(AppApplication.getProxy(app));
        assertSame(AppApplication.getProxy(app), AppApplication.getProxy(Robolectric.setupActivity(MainTabActivity.class)));
    }

    /**
     * Records only create, start, resume, pause and stop; the save-state and destroy callbacks add
     * nothing, so the expected lists hold only those five events.
     */
    private static class RecordingActivityListener implements AppApplication.ActivityLifecycleListener {
        private final List<String> calls;

        RecordingActivityListener(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public void onStarted(Activity activity) {
            calls.add("started");
        }

        @Override
        public void onCreated(Activity activity, Bundle bundle) {
            calls.add("created");
        }

        @Override
        public void onResumed(Activity activity) {
            calls.add("resumed");
        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onPaused(Activity activity) {
            calls.add("paused");
        }

        @Override
        public void onStopped(Activity activity) {
            calls.add("stopped");
        }

        @Override
        public void onDestroyed(Activity activity) {
        }
    }
}

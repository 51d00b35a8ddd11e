/*
 * Resets the shared application state so that each Robolectric test starts from empty stores.
 * start reflectively nulls every field whose type is its own class in the listed DAO and manager
 * classes, so their singletons are rebuilt on next use. It also empties AppInfoDao's instance map,
 * initialises AppStrings and starts the server. When asked, it logs in the test user and waits
 * until the login completes. await is the shared polling helper that both this class and the tests
 * use to wait for asynchronous work.
 */
package com.elnoren.mobile.resource;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.elnoren.core.AppStrings;
import com.elnoren.mobile.app.db.AppInfoDao;
import com.elnoren.mobile.dao.DbHelper;
import com.elnoren.mobile.note.dao.NoteCacheDao;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.dao.NoteImageDao;
import com.elnoren.mobile.resource.db.ResourceDao2;
import com.elnoren.mobile.resource.db.ResourceLogDao;
import com.elnoren.mobile.rss.db.RssActionHistoryDao;
import com.elnoren.mobile.rss.db.RssCollectionsDao;
import com.elnoren.mobile.rss.db.RssSyncRecordDao;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A fresh app state for each test: stand-in server, empty stores, student01 (uid 50001) logged in.
 */
public class ResourceTests {

    public static StandInServer start(boolean login) throws Exception {
        for (Class<?> c : new Class<?>[]{DbHelper.class, ResourceDao2.class, ResourceLogDao.class,
                RssActionHistoryDao.class, RssCollectionsDao.class, RssSyncRecordDao.class, ResourceManager.class,
                NoteDao.class, NoteCacheDao.class, NoteImageDao.class}) {
            // Only fields typed as the class itself are cleared, which picks out singleton holders
            // and leaves other static state alone.
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field apps = AppInfoDao.class.getDeclaredField("instances");
        apps.setAccessible(true);
        ((Map<?, ?>) apps.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        AppStrings.init(app);
        AccountManager manager = AccountManager.peekInstance();
        StandInServer server = StandInServer.startForApp();
        if (login) {
            // loginByUsername needs an activity, so a fresh FragmentActivity is built and set up
            // just for the login call.
            manager.loginByUsername(Robolectric.buildActivity(FragmentActivity.class).setup().get(),
                    "student01", "pass1234", null);
            // Login finishes asynchronously; without this wait, tests could act while still logged
            // out.
            await(manager::isLoggedIn);
        }
        return server;
    }

    /**
     * Checks the condition before each sleep, so a condition that is already true returns at once.
     * Each pass sleeps 10 ms, then runs the main looper's pending work, so main-thread callbacks
     * can make the condition true. After 10 seconds it throws AssertionError, and exceptions
     * thrown by the condition propagate.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

package com.elnoren.mobile.resource;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnoren.core.AppStrings;
import com.elnoren.mobile.app.db.AppInfoDao;
import com.elnoren.mobile.dao.DbHelper;
import com.elnoren.mobile.resource.db.ResourceDao2;
import com.elnoren.mobile.resource.db.ResourceLogDao;
import com.elnoren.mobile.rss.db.RssActionHistoryDao;
import com.elnoren.mobile.rss.db.RssCollectionsDao;
import com.elnoren.mobile.rss.db.RssSyncRecordDao;
import com.elnoren.mobile.study.account.AccountConfigProvider;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A fresh app state for each test: stand-in server, empty stores, user 50001 logged in.
 */
public class ResourceTests {

    public static StandInServer start(boolean login) throws Exception {
        for (Class<?> c : new Class<?>[]{AccountManager.class, DbHelper.class, ResourceDao2.class, ResourceLogDao.class,
                RssActionHistoryDao.class, RssCollectionsDao.class, RssSyncRecordDao.class, ResourceManager.class}) {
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
        AccountManager manager = AccountManager.getInstanceWith(app, new AccountConfigProvider(app), null);
        if (login) {
            Account account = new Account();
            account.setUid("50001");
            account.setPuid("50001");
            account.setFid("1386");
            Method save = AccountManager.class.getDeclaredMethod("saveAccount", Account.class);
            save.setAccessible(true);
            save.invoke(manager, account);
        }
        return StandInServer.startForApp();
    }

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

/*
 * Tests the resource cloud service through its bound binder under Robolectric. Each binder call
 * updates the local databases and pushes the change to the server, and sync uploads queued RSS
 * action history, pulls cloud subscriptions and tells SyncListeners. The queue is
 * RssActionHistoryDao: a push that fails leaves an entry there, and a later push or sync empties
 * it. awaitPush reaches the service's private syncer and its requestTask by reflection, so both
 * field names must match the service for these tests to run.
 */
package com.elnoren.mobile.resource;

import static com.elnoren.mobile.resource.ResourceTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.app.db.AppInfoDao;
import com.elnoren.mobile.resource.db.ResourceDao2;
import com.elnoren.mobile.rss.RssActionHistory;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.mobile.rss.db.RssActionHistoryDao;
import com.elnoren.mobile.rss.db.RssCollectionsDao;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.task.MyAsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourceCloudServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the SyncListener in order, as "start" and "finish".
     */
    private final List<String> events = new ArrayList<>();
    private StandInServer server;
    private ResourceCloudService service;
    private ResourceCloudService.ServiceBinder binder;
    private RssActionHistoryDao historyDao;

    @Before
    public void setUp() throws Exception {
        server = ResourceTests.start(true);
        service = Robolectric.buildService(ResourceCloudService.class).create().get();
        // onBind returns the service's own binder type, which offers the add, save, remove, delete
        // and sync calls.
        binder = (ResourceCloudService.ServiceBinder) service.onBind(new Intent(context, ResourceCloudService.class));
        binder.addListener(new ResourceCloudService.SyncListener() {
            public void onSyncStart() {
                events.add("start");
            }

            public void onSyncFinish() {
                events.add("finish");
            }
        });
        historyDao = RssActionHistoryDao.getInstance(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AppInfo app(String aid, String cataId) {
        // Builds an AppInfo with only aid and cataId set, parsed by the shared Gson instance.
        return GsonHolder.getGson().fromJson("{\"aid\":\"" + aid + "\",\"cataId\":\"" + cataId + "\"}", AppInfo.class);
    }

    /** Waits until the last request the service sent has been answered. */
    private void awaitPush() throws Exception {
        // Renaming either field makes getDeclaredField throw NoSuchFieldException here.
        Field syncer = ResourceCloudService.class.getDeclaredField("syncer");
        syncer.setAccessible(true);
        Field task = syncer.getType().getDeclaredField("requestTask");
        task.setAccessible(true);
        Object s = syncer.get(service);
        // task.get(s) is read on every poll, so the wait follows whichever request task the syncer
        // holds at that moment.
        await(() -> ((MyAsyncTask<?, ?, ?>) task.get(s)).getStatus() == MyAsyncTask.Status.FINISHED);
    }

    @Test
    public void addSaveRemoveAndDeleteArePushedToTheServer() throws Exception {
        // addResource writes the row locally and pushes its content; the empty queue shows the
        // push succeeded.
        binder.addResource(app("a9", "100000001"));
        awaitPush();
        assertTrue(ResourceDao2.getInstance(context).isExist("50001", "100000001", "a9"));
        assertNotNull(server.resources.find("50001", "100000001", "a9").get("content"));
        assertEquals(0, historyDao.getHistoryList("50001").size());

        // Converted with the current account so that saveResource stores it under that account in
        // AppInfoDao.
        Resource resource = ResourceConverter.toResource(app("b1", "100000006"),
                AccountManager.peekInstance().getCurrentAccount());
        binder.saveResource(resource);
        awaitPush();
        assertTrue(AppInfoDao.getInstance(context, "100000006").isExist("b1", "50001", "1386"));
        assertNotNull(server.resources.find("50001", "100000006", "b1"));

        // With the flag set to true, the server record stays and its order becomes 5.
        binder.deleteResource(resource, true);
        awaitPush();
        assertEquals(5, server.resources.find("50001", "100000006", "b1").get("order"));

        // Removal deletes the row both locally and on the server.
        binder.removeResource(app("a9", "100000001"));
        awaitPush();
        assertFalse(ResourceDao2.getInstance(context).isExist("50001", "100000001", "a9"));
        assertNull(server.resources.find("50001", "100000001", "a9"));

        // Re-inserts the app locally so that the one-argument delete has a local row to remove.
        AppInfoDao.getInstance(context, "100000006").insert(app("b1", "100000006"));
        binder.deleteResource(resource);
        awaitPush();
        assertFalse(AppInfoDao.getInstance(context, "100000006").isExist("b1", "50001", "1386"));
        assertNull(server.resources.find("50001", "100000006", "b1"));
        assertEquals(0, historyDao.getHistoryList("50001").size());
    }

    @Test
    public void syncUploadsTheQueueBringsCloudSubscriptionsAndTellsListeners() throws Exception {
        // A local subscription that the first sync must upload to the server.
        RssCollectionsInfo info = new RssCollectionsInfo();
        info.setSiteId("s1");
        info.setResourceType(8);
        info.setUnitId("1386");
        info.setOwner("50001");
        RssCollectionsDao.getInstance(context).insert(info);
        binder.sync(10);
        // The first sync is expected to report only "finish", and no "start".
        await(() -> events.size() == 1);
        awaitPush();
        assertEquals("[finish]", events.toString());
        assertNotNull(server.resources.find("50001", null, "s1"));
        assertEquals(0, historyDao.getHistoryList("50001").size());

        // Seeds s3 on the server and queues action 1 for s2, so the second sync both uploads s2
        // and pulls s3 into RssCollectionsDao.
        server.resources.add("50001", "100000008", "s3", -1, "{\"siteId\":\"s3\",\"cataId\":\"100000008\"}");
        RssActionHistory pending = new RssActionHistory();
        pending.setAction(1);
        pending.setUuid("s2");
        pending.setOwner("50001");
        historyDao.insert(pending);
        binder.sync(10);
        await(() -> events.size() == 3);
        awaitPush();
        assertEquals("[finish, start, finish]", events.toString());
        assertNotNull(server.resources.find("50001", null, "s2"));
        assertTrue(RssCollectionsDao.getInstance(context).isExist("s3", "1386", "50001"));
        assertEquals(0, historyDao.getHistoryList("50001").size());
    }

    @Test
    public void aFailedPushStaysQueuedForTheNextSync() throws Exception {
        // With the server stopped, the push fails and one entry stays queued.
        server.stop();
        binder.addResource(app("a9", "100000001"));
        awaitPush();
        assertEquals(1, historyDao.getHistoryList("50001").size());

        // A push to the restarted server goes through but only sends b2; a9 waits in the queue
        // until sync uploads it.
        server = StandInServer.startForApp();
        binder.addResource(app("b2", "100000001"));
        awaitPush();
        assertNotNull(server.resources.find("50001", "100000001", "b2"));
        binder.sync(10);
        await(() -> events.size() == 2);
        awaitPush();
        assertEquals("[start, finish]", events.toString());
        assertNotNull(server.resources.find("50001", null, "a9"));
        assertEquals(0, historyDao.getHistoryList("50001").size());
    }

    @Test
    public void removingAResourceWhoseAddIsStillQueuedSendsTheRemoval() throws Exception {
        // The add of a9 is still queued when the removal is pushed; the server ends without a9 and
        // the queue ends empty.
        server.stop();
        binder.addResource(app("a9", "100000001"));
        awaitPush();
        server = StandInServer.startForApp();
        binder.removeResource(app("a9", "100000001"));
        awaitPush();
        assertNull(server.resources.find("50001", "100000001", "a9"));
        assertEquals(0, historyDao.getHistoryList("50001").size());
    }
}

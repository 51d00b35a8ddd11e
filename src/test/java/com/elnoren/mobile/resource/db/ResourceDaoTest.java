/*
 * Robolectric tests for the resource databases, each working on the application context.
 * ResourceDao3 is checked storing home resources per owner and unit, with a saved order, pinned
 * entries, content updates and deletes. ResControlDao is checked replacing its whole control
 * table, and ResourceLogDao is checked ordering, trimming, updating and deleting recent-use logs.
 * Helpers build records that differ only in the fields each test compares, and they map results to
 * key lists so the assertions compare order.
 */
package com.elnoren.mobile.resource.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnoren.mobile.resource.ResControl;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourceDaoTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * All resources share catalogue 100000001 and take their name from the key, so they differ
     * only by key, owner and unit.
     */
    private static Resource resource(String key, String owner, String unitId) {
        Resource resource = new Resource();
        resource.setCataid("100000001");
        resource.setKey(key);
        resource.setCataName("app " + key);
        resource.setOwner(owner);
        resource.setUnitId(unitId);
        return resource;
    }

    private static List<String> keys(List<Resource> resources) {
        List<String> keys = new ArrayList<>();
        for (Resource resource : resources) {
            keys.add(resource.getKey());
        }
        return keys;
    }

    @Test
    public void homeResourcesAreKeptPerOwnerAndUnitInTheirOrder() {
        ResourceDao3 dao = ResourceDao3.getInstance(app);
        Resource a = resource("a", "u1", "s1");
        Resource b = resource("b", "u1", "s1");
        assertTrue(dao.insertResource(a));
        assertTrue(dao.insertResource(b));
        assertTrue(dao.insertResource(resource("c", "u2", "s1")));
        assertTrue(dao.insertResource(resource("d", "u1", "s2")));
        // Only a and b belong to owner u1 in unit s1; b comes first before any order is saved.
        assertEquals(Arrays.asList("b", "a"), keys(dao.getResources("u1", "s1")));

        // The saved list holds an empty entry between a and b; the result holds only a and b, in
        // that order.
        assertTrue(dao.saveOrder(Arrays.asList("a", "", "b"), "s1", "u1"));
        assertEquals(Arrays.asList("a", "b"), keys(dao.getResources("u1", "s1")));

        b.setTopsign(1);
        assertTrue(dao.updateTopSign(b));
        // Pinning b puts it ahead of a again, despite the saved order that had a first.
        assertEquals(Arrays.asList("b", "a"), keys(dao.getResources("u1", "s1")));
        assertEquals(Collections.singletonList("b"), keys(dao.getResourcesByTopSign("u1", "s1", true)));

        a.setContent("{\"id\":1}");
        assertTrue(dao.updateContent(a));
        // Index 1 is a, because the pinned b now comes first.
        assertEquals("{\"id\":1}", dao.getResources("u1", "s1").get(1).getContent());

        assertTrue(dao.deleteResource(a));
        assertFalse(dao.existsResource("u1", "s1", "a", "100000001"));
        assertTrue(dao.existsResource("u2", "s1", "c", "100000001"));
        // deleteAllResources also removes rows of other owners, here u2's c.
        assertTrue(dao.deleteAllResources());
        assertTrue(dao.getResources("u2", "s1").isEmpty());
    }

    @Test
    public void resourceWithoutOwnerIsListedUnderEmptyOwner() {
        ResourceDao3 dao = ResourceDao3.getInstance(app);
        // The resource has a null owner but is listed under the empty owner "".
        dao.insertResource(resource("a", null, "s1"));
        assertEquals(Collections.singletonList("a"), keys(dao.getResources("", "s1")));
        // Saving an order for the empty owner returns false.
        assertFalse(dao.saveOrder(Collections.singletonList("a"), "s1", ""));
    }

    @Test
    public void controlsAreReplacedAsAWhole() {
        ResControlDao dao = ResControlDao.getInstance(app);
        ResControl control = new ResControl();
        control.setCataid("100000006");
        control.setNeedLogin(1);
        control.setLoginId(7);
        control.setUsable("http://usable");
        // replaceAll with one control, then reading by catalogue id, checks that needLogin,
        // loginId and usable survive storage.
        dao.replaceAll(Collections.singletonList(control));
        ResControl read = dao.getControl("100000006");
        assertEquals(1, read.getNeedLogin());
        assertEquals(7, read.getLoginId());
        assertEquals("http://usable", read.getUsable());

        // An empty list removes the earlier control, so replaceAll does not merge with what was
        // stored.
        dao.replaceAll(new ArrayList<ResControl>());
        assertNull(dao.getControl("100000006"));
    }

    /**
     * Every log belongs to user u1 and catalogue 100000001; the tests vary only key, pin flag,
     * order number and update time.
     */
    private static ResourceLog log(String key, int topSign, int order, long time) {
        ResourceLog log = new ResourceLog();
        log.setUserId("u1");
        log.setCataid("100000001");
        log.setKey(key);
        log.setResourceJson("{}");
        log.setTopSign(topSign);
        log.setOrderNumber(order);
        log.setUpdateTime(time);
        return log;
    }

    private static List<String> logKeys(List<ResourceLog> logs) {
        List<String> keys = new ArrayList<>();
        for (ResourceLog log : logs) {
            keys.add(log.getKey());
        }
        return keys;
    }

    @Test
    public void recentLogsSplitIntoPinnedAndOthersInTheirOrder() {
        ResourceLogDao dao = ResourceLogDao.getInstance(app);
        // Pinned t1 (order 3, time 10) and t2 (1, 20); unpinned n1 (5, 30), n2 (2, 40) and n3 (9,
        // 50).
        dao.saveLog(log("t1", 1, 3, 10));
        dao.saveLog(log("t2", 1, 1, 20));
        dao.saveLog(log("n1", 0, 5, 30));
        dao.saveLog(log("n2", 0, 2, 40));
        dao.saveLog(log("n3", 0, 9, 50));

        // Pinned logs come by ascending order number, t2 (1) then t1 (3); unpinned ones likewise,
        // n2 (2), n1 (5), n3 (9).
        assertEquals(Arrays.asList("t2", "t1"), logKeys(dao.getTopSignLogs("u1")));
        assertEquals(Arrays.asList("n2", "n1", "n3"), logKeys(dao.getNonTopLogs("u1")));
        // Recent logs begin with the latest update times, n3 (50) then n2 (40).
        assertEquals(Arrays.asList("n3", "n2"), logKeys(dao.getRecentLogs("u1")).subList(0, 2));
        assertEquals(4, dao.getNextOrderNumber("u1"));
        // The expected 0 and 1 are one below the lowest pinned order (1) and the lowest unpinned
        // order (2).
        assertEquals(0, dao.getOrderBeforeFirstTop("u1"));
        assertEquals(1, dao.getOrderBeforeFirstNonTop("u1"));
        // A user with no logs gets 0 as the next order number.
        assertEquals(0, dao.getNextOrderNumber("u2"));

        // Trimming to two keeps the unpinned logs with the lowest orders, n2 and n1, drops the
        // newest n3 and leaves both pinned logs.
        dao.trimNonTopLogs("u1", 2);
        assertEquals(Arrays.asList("n2", "n1"), logKeys(dao.getNonTopLogs("u1")));
        assertEquals(2, dao.getTopSignLogs("u1").size());

        ResourceLog n1 = dao.getLog("u1", "100000001", "n1");
        n1.setRecordCount(4);
        // updateLog and deleteLog return the number of rows changed, 1 each here.
        assertEquals(1, dao.updateLog(n1));
        assertEquals(4, dao.getLog("u1", "100000001", "n1").getRecordCount());
        assertEquals(1, dao.deleteLog("u1", "100000001", "n1"));
        assertNull(dao.getLog("u1", "100000001", "n1"));
        // Removes the two pinned logs; deleteLogs then removes the last remaining log, n2.
        assertEquals(2, dao.deleteTopSignLogs("u1", 1));
        assertEquals(1, dao.deleteLogs("u1"));
    }
}

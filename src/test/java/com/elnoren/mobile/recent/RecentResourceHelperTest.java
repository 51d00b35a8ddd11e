/*
 * Exercises the recent-resources helper under Robolectric against a server started for each test,
 * covering ordering, pinning, the size cap, pin expiry and first-run pinning. Each test makes a
 * change through the helper and waits on a refresh counter, which a ResourceManager change
 * listener raises in onAllChanged. load() then reads the list the helper produces and renders it
 * as keys, with a star on pinned entries. The helper is one shared instance for every test, and
 * each setUp registers a further listener on the shared ResourceManager.
 */
package com.elnoren.mobile.recent;

import static com.elnoren.mobile.resource.ResourceTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ResourceTests;
import com.elnoren.mobile.resource.db.ResourceDao2;
import com.elnoren.mobile.resource.db.ResourceLogDao;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.standin.StandInServer;
import com.fanzhou.task.TaskCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentResourceHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RecentResourceHelper helper = RecentResourceHelper.getInstance();
    /**
     * Counts onAllChanged calls; change() and the expiry test take a snapshot of it and wait until
     * it moves past that snapshot.
     */
    private final int[] refreshes = new int[1];
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The true argument logs an account in; ResourceManagerTest passes false for its
        // logged-out case.
        server = ResourceTests.start(true);
        ResourceManager.getInstance().addChangeListener(new ResourceManager.ResourceChangeListener() {
            public void onResourceUpdated(Resource resource) {
            }

            public void onResourcesChanged(Resource parent, List<Resource> list) {
            }

            public void onResourceMoved(Resource targetParent, Resource sourceParent) {
            }

            public void onResourcesRemoved(List<Resource> resources) {
            }

            public void onResourceDeleted(Resource resource) {
            }

            public void onAllChanged() {
                // Only this callback is counted, since the tests wait on the refresh a change ends
                // with.
                refreshes[0]++;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every resource is owned by "50001", the owner the log queries below use. For cataid
     * "100000017" the content is JSON holding the key as cfid, so the key must be numeric text:
     * key "101" gives {"cfid":101}. Any other cataid gets "{}".
     */
    private static Resource resource(String cataid, String key, long cfid, int order) {
        Resource resource = new Resource();
        resource.setCataid(cataid);
        resource.setKey(key);
        resource.setCfid(cfid);
        resource.setOrder(order);
        resource.setOwner("50001");
        resource.setContent(cataid.equals("100000017") ? "{\"cfid\":" + key + "}" : "{}");
        return resource;
    }

    /** Runs a change and waits for the refresh it ends with. */
    private void change(Runnable action) throws Exception {
        // The snapshot is taken before the action runs, so a refresh that fires during run() still
        // counts; an action that never ends in onAllChanged leaves the wait unsatisfied.
        int before = refreshes[0];
        action.run();
        await(() -> refreshes[0] > before);
    }

    /**
     * Appends "|" after the keys as a marker that the callback has run, even when the list is
     * empty. The marker is then cut off: ["k2*", "k1", "|"] becomes "[k2*, k1]".
     */
    private String load() throws Exception {
        List<String> shown = new ArrayList<>();
        helper.loadRecentList(context, 0, new TaskCallback() {
            @Override
            public void onPostExecute(Object result) {
                for (Resource resource : (List<Resource>) result) {
                    // A topsign of 1 marks a pinned entry with "*".
                    shown.add(resource.getKey() + (resource.getTopsign() == 1 ? "*" : ""));
                }
                shown.add("|");
            }
        });
        await(() -> shown.contains("|"));
        return shown.subList(0, shown.size() - 1).toString();
    }

    @Test
    public void recordPinAndUnpinThenLoadPinnedFirstWithoutDuplicates() throws Exception {
        // Adding k1 a second time moves it to the front instead of listing it twice, giving [k1,
        // k3, k2], and raises its log's record count to 2.
        for (String key : new String[]{"k1", "k2", "k3", "k1"}) {
            change(() -> helper.addRecentResource(context, resource("100000001", key, -1, 0)));
        }
        assertEquals("[k1, k3, k2]", load());
        assertEquals(2, ResourceLogDao.getInstance(context).getLog("50001", "100000001", "k1").getRecordCount());

        // Pinning k2 puts it first; adding it again while pinned leaves the order alone, and
        // unpinning keeps k2 at the front.
        change(() -> assertTrue(helper.setRecentTopSign(context, "100000001", "k2", 1)));
        assertEquals("[k2*, k1, k3]", load());
        change(() -> helper.addRecentResource(context, resource("100000001", "k2", -1, 0)));
        assertEquals("[k2*, k1, k3]", load());
        change(() -> assertTrue(helper.setRecentTopSign(context, "100000001", "k2", 0)));
        assertEquals("[k2, k1, k3]", load());
        // A key that has no log returns false and changes nothing, so no refresh is awaited.
        assertFalse(helper.setRecentTopSign(context, "100000001", "none", 1));
    }

    @Test
    public void keepsAtMostMaxRecentCountUnpinned() throws Exception {
        List<Resource> resources = new ArrayList<>();
        // Adds two more than the cap, as k0 up to k(MAX_RECENT_COUNT+1).
        for (int i = 0; i < RecentResourceHelper.MAX_RECENT_COUNT + 2; i++) {
            resources.add(resource("100000001", "k" + i, -1, 0));
        }
        change(() -> helper.addRecentResources(context, resources));
        assertEquals(RecentResourceHelper.MAX_RECENT_COUNT, ResourceLogDao.getInstance(context).getNonTopLogs("50001").size());
        // Newest comes first, so k51 leads only if MAX_RECENT_COUNT is 50, making k51 the last one
        // added.
        assertTrue(load().startsWith("[k51, k50, "));
    }

    @Test
    public void aPinExpiresAfterNinetyDaysAndStaysExpired() throws Exception {
        change(() -> helper.addRecentResource(context, resource("100000001", "k1", -1, 0)));
        change(() -> helper.setRecentTopSign(context, "100000001", "k1", 1));
        assertEquals("[k1*]", load());
        ResourceLog log = ResourceLogDao.getInstance(context).getLog("50001", "100000001", "k1");
        // Backdates the pin by 91 days. The 91L keeps the product in long arithmetic, because
        // 7,862,400,000 ms does not fit in an int.
        log.setUpdateTime(System.currentTimeMillis() - 91L * 24 * 60 * 60 * 1000);
        ResourceLogDao.getInstance(context).updateLog(log);
        // The snapshot comes before load() because loading is what finds the expired pin and ends
        // in a refresh; the second load checks that the pin stays cleared.
        int before = refreshes[0];
        assertEquals("[k1]", load());
        await(() -> refreshes[0] > before);
        assertEquals("[k1]", load());
    }

    @Test
    public void firstRunPinsTheFirstThreeCoursesOncePerUser() throws Exception {
        // Five saved rows with orders 5 down to 1: courses c1 to c4 and folder "101", with c2 and
        // c4 placed in that folder through cfid 101.
        ResourceDao2.getInstance(context).saveResources("50001", Arrays.asList(
                resource("100000002", "c1", -1, 5), resource("100000017", "101", -1, 4),
                resource("100000002", "c2", 101, 3), resource("100000002", "c3", -1, 2),
                resource("100000002", "c4", 101, 1)));
        change(() -> helper.addInitialRecent(context, 3));
        assertEquals(3, ResourceLogDao.getInstance(context).getTopSignLogs("50001").size());
        // Expects three pinned entries drawn from c1 to c3, so c4, the lowest order, is not
        // pinned.
        assertTrue(load().matches("\\[(c[1-3]\\*, ){2}c[1-3]\\*]"));

        // With the logs gone, a second first-run call for the same user adds nothing. No refresh
        // is expected, so a fixed sleep stands in for change().
        ResourceLogDao.getInstance(context).deleteLogs("50001");
        helper.addInitialRecent(context, 3);
        Thread.sleep(300);
        assertEquals("[]", load());
    }

    @Test
    public void aCourseLeftOutOfTheListKeepsItsParent() throws Exception {
        Resource folder = resource("100000017", "101", -1, 0);
        Resource course = resource("100000002", "c1", 101, 0);
        Clazz clazz = new Clazz();
        // A comeFrom of 2 on the course is what leaves it out of the recent list here.
        clazz.comeFrom = 2;
        course.setContents(clazz);
        course.setParent(folder);
        change(() -> helper.addRecentResources(context, Arrays.asList(course)));
        // Being left out must not detach the course from its folder.
        assertEquals(folder, course.getParent());
        assertEquals("[]", load());
    }
}

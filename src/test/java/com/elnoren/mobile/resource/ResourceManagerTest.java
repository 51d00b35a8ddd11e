/*
 * Tests ResourceManager's fetch and local reload of the resource tree, its operation callbacks and
 * change listeners, and the My resources screen built on them. The server returns app a1 and
 * folder 101 holding course c1. start() registers load and sync callbacks that append to events,
 * so tests assert the exact order of callback names. run() wraps one manager operation and records
 * its start and finish with the resource key, result status and message. The UI tests open
 * MyResourceFragment inside SwipeBackFragmentContainerActivity and drive it through the list, the
 * long-press dialog and the folder editor; openMyResources starts its own server and leaves
 * manager unset.
 */
package com.elnoren.mobile.resource;

import static com.elnoren.mobile.resource.ResourceTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.ActivityLauncher;
import com.elnoren.mobile.app.SwipeBackFragmentContainerActivity;
import com.elnoren.mobile.resource.ui.ResFolderFragment;

import com.elnoren.mobile.resource.db.ResourceDao2;
import com.elnoren.standin.ResourceRoutes;
import com.elnoren.standin.StandInServer;
import com.fanzhou.loader.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private StandInServer server;
    private ResourceManager manager;

    /**
     * The login flag goes to ResourceTests.start; false leaves the tests logged out.
     */
    private void start(boolean login) throws Exception {
        server = ResourceTests.start(login);
        manager = ResourceManager.getInstance();
        manager.addLoadListener(new ResourceManager.LoadCallback() {
            public void onStart() {
                events.add("start");
            }

            public void onSuccess(String message) {
                events.add("success");
            }

            public void onError(String error) {
                events.add("error " + error);
            }
        });
        manager.addSyncListener(new ResourceManager.SyncCallback() {
            public void onStart() {
                events.add("sync");
            }

            public void onRefresh(boolean handle) {
                events.add("refresh " + handle);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Recurses into any sub that has children and appends their keys in brackets: folder 101
     * holding c1 renders as "101[c1]", so the root renders as "[a1, 101[c1]]".
     */
    private String names(Resource folder) {
        List<String> keys = new ArrayList<>();
        for (Resource sub : folder.getSubResource()) {
            keys.add(sub.getKey() + (sub.getSubResource() == null ? "" : names(sub)));
        }
        return keys.toString();
    }

    @Test
    public void fetchStoresTheListAndBuildsTheTreeThenReloadsFromTheStore() throws Exception {
        start(true);
        // A fetch reports start then success, builds the tree and stores all three rows for owner
        // "50001".
        manager.fetchResources(context);
        await(() -> events.size() == 2);
        assertEquals("[start, success]", events.toString());
        assertEquals("[a1, 101[c1]]", names(manager.getRootResource()));
        Resource course = manager.findResource("100000002", "c1");
        assertEquals("101", course.getParent().getKey());
        // findRootResource walks up from c1 to the same root object the manager holds.
        assertSame(manager.getRootResource(), ResourceManager.findRootResource(course));
        assertNull(manager.findResource("100000002", "none"));
        assertEquals(3, ResourceDao2.getInstance(context).loadResources("50001").size());

        // With the server stopped, the reload can only read the local store; the true flag is
        // passed to onRefresh, after a sync start.
        server.stop();
        manager.reloadLocalResources(context, true);
        await(() -> events.size() == 4);
        assertEquals("[start, success, sync, refresh true]", events.toString());
        assertEquals("[a1, 101[c1]]", names(manager.getRootResource()));
    }

    @Test
    public void aFailedFetchKeepsTheTreeAndReportsTheError() throws Exception {
        start(true);
        // The false flag shows up as "refresh false"; the reload gives the tree that the failed
        // fetch must keep.
        manager.reloadLocalResources(context, false);
        await(() -> events.size() == 2);
        Resource root = manager.getRootResource();
        server.stop();
        manager.fetchResources(context);
        await(() -> events.size() == 4);
        assertEquals("[sync, refresh false, start, error 获取数据失败]", events.toString());
        // The failed fetch leaves the existing root object in place instead of clearing or
        // rebuilding it.
        assertSame(root, manager.getRootResource());
    }

    @Test
    public void loggedOutNothingRuns() throws Exception {
        start(false);
        manager.fetchResources(context);
        manager.reloadLocalResources(context, true);
        manager.loadResourceDetail(context, new Resource(), null);
        // When logged out, no callback fires within the wait and no root is built.
        Thread.sleep(200);
        await(() -> true);
        assertEquals("[]", events.toString());
        assertNull(manager.getRootResource());
    }

    /** Runs one operation and answers its callbacks' record. */
    private String run(ResourceOpRunner op) throws Exception {
        // Waits for both callbacks; the finish line holds the key, status and message, and a null
        // resource prints as "null".
        List<String> calls = new ArrayList<>();
        op.run(new ResourceManager.OperationCallback() {
            public void onStart(Resource resource) {
                calls.add("start " + (resource == null ? null : resource.getKey()));
            }

            public void onFinish(Resource resource, Result result) {
                calls.add("finish " + (resource == null ? null : resource.getKey()) + " " + result.getStatus() + " " + result.getMessage());
            }
        });
        await(() -> calls.size() == 2);
        return calls.toString();
    }

    /**
     * Lets each test hand a manager call to run() as a lambda that takes the callback.
     */
    interface ResourceOpRunner {
        void run(ResourceManager.OperationCallback callback);
    }

    @Test
    public void operationsReachTheServerAndReportThroughTheirCallbacks() throws Exception {
        start(true);
        manager.fetchResources(context);
        await(() -> events.size() == 2);
        Resource root = manager.getRootResource();
        Resource folder = manager.findResource("100000017", "101");
        Resource course = manager.findResource("100000002", "c1");
        Resource app = manager.findResource("100000001", "a1");
        ResourceRoutes routes = server.resources;

        // Detail loads report status 1 with an empty message, while the other operations carry the
        // server's text.
        assertEquals("[start c1, finish c1 1 ]", run(cb -> manager.loadResourceDetail(context, course, cb)));
        // Moving a1 into 101 sets its cfid to 101 on the server; updating c1 against the root sets
        // its cfid back to -1.
        assertEquals("[start 101, finish 101 1 移动成功]", run(cb -> manager.moveResources(context, folder, Collections.singletonList(app), cb)));
        assertEquals(101L, routes.find("50001", null, "a1").get("cfid"));
        assertEquals("[start c1, finish c1 1 修改成功]", run(cb -> manager.updateResource(context, root, course, cb)));
        assertEquals(-1L, routes.find("50001", null, "c1").get("cfid"));

        // The new name is written into the folder's content JSON before renameResource sends it.
        FolderInfo info = ResourceConverter.toFolderInfo(folder);
        info.setFolderName("数学");
        folder.setContent(com.fanzhou.common.GsonHolder.getGson().toJson(info));
        assertEquals("[start 101, finish 101 1 重命名成功]", run(cb -> manager.renameResource(context, root, folder, cb)));
        assertTrue(((String) routes.find("50001", null, "101").get("content")).contains("\"数学\""));

        // Recycle and delete report a null resource, since they act on a list.
        assertEquals("[start null, finish null 1 已移到回收站]", run(cb -> manager.recycleResources(context, Arrays.asList(app), cb)));
        assertEquals("a1", routes.recycled.get("50001").get(0).get("key"));
        assertEquals("[start null, finish null 1 删除成功]", run(cb -> manager.deleteResources(context, Arrays.asList(course), cb)));
        assertNull(routes.find("50001", null, "c1"));
        // Deleting c1 again, or loading its detail, fails with status 0 and the server's message.
        assertEquals("[start null, finish null 0 资源不存在]", run(cb -> manager.deleteResources(context, Arrays.asList(course), cb)));
        assertEquals("[start c1, finish c1 0 资源不存在]", run(cb -> manager.loadResourceDetail(context, course, cb)));
        // A folder made from an empty FolderInfo has key "0" and no server record, so the move
        // fails.
        Resource missing = ResourceConverter.fromFolderInfo(new FolderInfo());
        assertEquals("[start 0, finish 0 0 文件夹不存在]", run(cb -> manager.moveResources(context, missing, Arrays.asList(folder), cb)));
    }

    @Test
    public void changeListenersHearEachChange() throws Exception {
        start(true);
        manager.addChangeListener(new ResourceManager.ResourceChangeListener() {
            public void onResourceUpdated(Resource resource) {
                events.add("updated");
            }

            public void onResourcesChanged(Resource parent, List<Resource> list) {
                events.add("changed " + list.size());
            }

            public void onResourceMoved(Resource targetParent, Resource sourceParent) {
                events.add("moved");
            }

            public void onResourcesRemoved(List<Resource> resources) {
                events.add("removed " + resources.size());
            }

            public void onResourceDeleted(Resource resource) {
                events.add("deleted");
            }

            public void onAllChanged() {
                events.add("all");
            }
        });
        Resource r = new Resource();
        // The assertion follows with no wait, so every notify call reaches the listener before it
        // returns, in call order.
        manager.notifyResourceUpdated(r);
        manager.notifyResourcesChanged(r, Arrays.asList(r, r));
        manager.notifyResourceMoved(r, r);
        manager.notifyResourcesRemoved(Arrays.asList(r));
        manager.notifyResourceDeleted(r);
        manager.notifyAllChanged();
        assertEquals("[updated, changed 2, moved, removed 1, deleted, all]", events.toString());
    }

    /** My resources, opened as the Mine tab opens it, once the server's tree shows. */
    private FragmentActivity openMyResources() throws Exception {
        server = ResourceTests.start(true);
        // ActivityLauncher wraps the fragment intent so that the container activity hosts
        // MyResourceFragment.
        Intent intent = ActivityLauncher.createIntent(context, new Intent(context, MyResourceFragment.class));
        FragmentActivity activity = Robolectric.buildActivity(SwipeBackFragmentContainerActivity.class, intent).setup().get();
        // Returns only once the list shows the two root rows built from the server's tree.
        await(() -> rows(activity).equals("[图书馆, 我的课程]"));
        return activity;
    }

    /**
     * Builds a view for each adapter position and reads its text, so it assumes each row view is a
     * TextView.
     */
    private static String rows(FragmentActivity activity) {
        ListView list = activity.findViewById(R.id.lvResource);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return names.toString();
    }

    /** Long-presses a row and picks the action at index. */
    private static void longPress(FragmentActivity activity, int row, int action) {
        ListView list = activity.findViewById(R.id.lvResource);
        // Calls the long-click listener directly with a null view and the row as both position and
        // id, then clicks an item in the dialog it opened.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    private static ResourceFolderEditorActivity renameFolder(FragmentActivity activity, String name) {
        // Row 1 is the folder and action 0 starts the editor; the editor is built from that
        // started intent, and its name field must start out filled with the current name.
        longPress(activity, 1, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        ResourceFolderEditorActivity editor = Robolectric.buildActivity(ResourceFolderEditorActivity.class, edit).setup().get();
        EditText nameView = editor.findViewById(R.id.et_folder_name);
        assertEquals("我的课程", nameView.getText().toString());
        nameView.setText(name);
        editor.findViewById(R.id.btn_save).performClick();
        return editor;
    }

    @Test
    public void myResourcesShowTheServersTreeRenameAFolderAndDelete() throws Exception {
        FragmentActivity activity = openMyResources();
        ResourceFolderEditorActivity editor = renameFolder(activity, "数学");
        // The editor finishes only after the rename succeeds; the list then shows the new name and
        // the server content contains it.
        await(editor::isFinishing);
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[图书馆, 数学]", rows(activity));
        assertTrue(((String) server.resources.find("50001", null, "101").get("content")).contains("数学"));

        // Action 1 on row 0 deletes a1 on the server and removes its row.
        longPress(activity, 0, 1);
        await(() -> rows(activity).equals("[数学]"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.resources.find("50001", null, "a1"));
    }

    @Test
    public void anEmptyFolderNameIsAnsweredWithTheServersMessage() throws Exception {
        FragmentActivity activity = openMyResources();
        ResourceFolderEditorActivity editor = renameFolder(activity, "");
        // An empty name comes back as the server's error toast; the editor stays open and the list
        // keeps the old name.
        await(() -> "名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!editor.isFinishing());
        assertEquals("[图书馆, 我的课程]", rows(activity));
    }

    @Test
    public void aFolderRowOpensItsFolder() throws Exception {
        FragmentActivity activity = openMyResources();
        // The cache manager is loaded first and awaited before the folder row is clicked.
        ResourceCacheManager.getInstance().load(context, null);
        await(() -> ResourceCacheManager.getInstance().isLoaded(context));
        ((ListView) activity.findViewById(R.id.lvResource)).performItemClick(null, 1, 1);
        // Clicking the folder row replaces the content fragment with ResFolderFragment, which
        // lists the course and shows the folder's name as its title.
        await(() -> activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ResFolderFragment);
        assertEquals("[高等数学]", rows(activity));
        assertEquals("我的课程", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // Back returns to the root list with both rows.
        activity.onBackPressed();
        await(() -> rows(activity).equals("[图书馆, 我的课程]"));
    }
}

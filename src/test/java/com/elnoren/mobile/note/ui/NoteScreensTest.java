/*
 * Robolectric tests for the note screens, their list adapters and the resource-opening path that
 * leads to them. Each test builds rows through an adapter's getView or launches an activity from
 * an intent, then checks text, visibility, dialogs, toasts, listener calls or the next started
 * activity. Tests that need the network start a StandInServer and stop it in a finally block.
 * openResource clears two DAO singletons and reloads the resource cache before each tap, so
 * catalogue rules are read afresh. setUp creates the AccountManager instance before every test,
 * and the activity and parent fields give adapters a context and a parent view.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.DynamicRecommend;
import com.elnoren.mobile.group.DynamicRecommendList;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ShareNoteBook;
import com.elnoren.mobile.note.bean.VideoDirBean;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.widget.DynamicChapterView;
import com.elnoren.mobile.note.widget.DynamicNoteView;
import com.elnoren.mobile.note.widget.DynamicRecommendListView;
import com.elnoren.mobile.note.widget.DynamicRecommendTopView;
import com.elnoren.mobile.note.widget.DynamicSubjectView;
import com.elnoren.mobile.note.widget.NoteBookView;
import com.elnoren.mobile.note.widget.NoteInfoView;
import com.elnoren.mobile.notify.UploadTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCacheManager;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceTests;
import com.elnoren.mobile.resource.db.ResControlDao;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TMsg;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {
    /**
     * JUnit creates fresh folders under this rule and deletes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A plain activity, used only as a context for adapters and views.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * A parent passed to getView so row layouts inflate with layout params.
     */
    private final FrameLayout parent = new FrameLayout(activity);

    @Test
    public void videoDirListShowsNameCountAndCover() throws Exception {
        // Only paths matter here; the video files themselves are never created, and the first file
        // is listed in both folders.
        File dir = tmp.newFolder("Camera");
        File first = new File(dir, "a.mp4");
        VideoDirListAdapter adapter = new VideoDirListAdapter(Arrays.asList(
                new VideoDirBean(dir, Arrays.asList(first, new File(dir, "b.mp4"))),
                new VideoDirBean(tmp.newFolder("WeiXin"), Arrays.asList(first))));
        View row = adapter.getView(0, null, parent);
        // The row title is the folder name followed by its file count in parentheses.
        assertEquals("Camera(2)", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // Glide keeps its Request as the ImageView's tag, so a Request there shows that a cover
        // load was started.
        assertTrue(row.findViewById(R.id.ivCover).getTag() instanceof Request);
        // Passing the first row back as convertView checks that a reused row is rebound to the
        // second folder.
        assertEquals("WeiXin(1)", ((TextView) adapter.getView(1, row, parent).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void searchCancelHidesKeyboardAndCloses() {
        ShareDynamicSearchActivity activity = Robolectric.setupActivity(ShareDynamicSearchActivity.class);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so the assertion proves that Cancel hides it before
        // finishing.
        imm.showSoftInput(activity.searchInput, 0);
        activity.findViewById(R.id.btnCancel).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertTrue(activity.isFinishing());
    }

    private VideoViewActivity video(boolean longClickEnabled) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videoPath", "/sdcard/v.mp4").putExtra("longClickEnabled", longClickEnabled);
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    @Test
    public void longPressOpensVideoMenuWhenAllowed() {
        // With long clicks disabled the press is still consumed, returning true, but no dialog
        // opens.
        assertTrue(video(false).findViewById(R.id.videoView).performLongClick());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        video(true).findViewById(R.id.videoView).performLongClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private VoiceToTextActivity voice(String objectId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceToTextActivity.class).putExtra("objectId", objectId);
        VoiceToTextActivity activity = Robolectric.buildActivity(VoiceToTextActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup, so the result or toast is in place
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void voiceToTextShowsTextOrToastsAndCloses() throws Exception {
        StandInServer server = StandInServer.startForApp();
        // Runs AsyncTasks inline, so execute().get() returns at once and the screen's own tasks
        // finish during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            File file = tmp.newFile("v.amr");
            // The uploaded file holds the text that the screen is later expected to show.
            Files.write(file.toPath(), "明天八点开会".getBytes(StandardCharsets.UTF_8));
            UploadTask upload = new UploadTask();
            // The upload result's message is used as the object id for the screen.
            String id = ((TMsg<String>) upload.execute(file.getPath()).get()).getMsg();

            VoiceToTextActivity ok = voice(id);
            assertEquals(View.GONE, ok.loadingView.getVisibility());
            assertEquals("明天八点开会", ok.resultTextView.getText().toString());
            assertFalse(ok.isFinishing());

            // Id 1 is unknown to the server, so the screen toasts that the voice does not exist
            // and finishes.
            VoiceToTextActivity missing = voice("1");
            assertEquals("语音不存在", ShadowToast.getTextOfLatestToast());
            assertTrue(missing.isFinishing());
        } finally {
            server.stop();
        }
        // With the server stopped, the property points at port 1 on the local host, where no
        // server listens, so the request fails with the generic failure toast.
        System.setProperty(StandInServer.PROPERTY, "http://127.0.0.1:1");
        assertTrue(voice("1").isFinishing());
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        System.clearProperty(StandInServer.PROPERTY);
    }

    @Before
    public void setUp() {
        // Creates the AccountManager singleton before every test, so screens and adapters that
        // look it up find an instance.
        AccountManager.getInstance(RuntimeEnvironment.getApplication(), null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sharedNotesShowNotebooksAndNotes() {
        ShareNoteBook book = new ShareNoteBook();
        book.setName("读书笔记");
        book.setCount(3);
        NoteInfo note = new NoteInfo();
        note.setTitle("第一章");
        note.setNotebookName("读书笔记");
        ShareNoteListAdapter adapter = new ShareNoteListAdapter(activity);
        adapter.setItems(Arrays.<Parcelable>asList(book, note));
        // In notebook mode the book row hides its operation view and note rows hide their notebook
        // name, as the checks below assert.
        adapter.setFromNoteBook(true);
        final List<NoteInfo> opened = new ArrayList<>();
        // Each tapped note is recorded, so the test can check that the content click reports
        // exactly that note.
        adapter.setContentItemListener(opened::add);

        NoteBookView bookView = (NoteBookView) adapter.getView(0, null, parent);
        assertEquals("读书笔记", text(bookView, R.id.tvName));
        assertEquals(View.GONE, bookView.operationView.getVisibility());
        NoteInfoView noteView = (NoteInfoView) adapter.getView(1, null, parent);
        assertEquals("第一章", text(noteView, R.id.tvTitle));
        assertEquals(View.GONE, noteView.findViewById(R.id.tvNotebook).getVisibility());
        noteView.findViewById(R.id.llContent).performClick();
        assertEquals(Arrays.asList(note), opened);
    }

    private static DynamicDataInfo dynamic(int type) {
        DynamicDataInfo info = new DynamicDataInfo();
        info.setType(type);
        info.setTitle("t" + type);
        return info;
    }

    /**
     * Builds a recommendation block of the given type whose group names are the given strings, in
     * order.
     */
    private static DynamicRecommendList recommends(int type, String... names) {
        DynamicRecommendList list = new DynamicRecommendList();
        list.setType(type);
        list.getGroupNames().addAll(Arrays.asList(names));
        return list;
    }

    @Test
    public void dynamicFeedShowsEachKindInItsView() {
        DynamicRecommend top = new DynamicRecommend();
        top.setTitle("推荐");
        ShareDynamicListAdapter adapter = new ShareDynamicListAdapter(activity);
        // Items: a recommendation header, a recommendation block, then dynamics of types 1, 2, 3,
        // 4 and 9.
        adapter.setItems(Arrays.<Parcelable>asList(top, recommends(1, "甲", "乙"), dynamic(1), dynamic(2),
                dynamic(3), dynamic(4), dynamic(9)));
        adapter.setTitleType("笔记");
        final List<Object> events = new ArrayList<>();
        adapter.setContentItemListener(events::add);
        adapter.setJoinGroupListener(events::add);
        adapter.setOnLoadMoreDataListener(events::add);
        adapter.setHasMoreData(true);

        // Expected view class per position: types 1, 2 and 9 use the note view, type 3 the subject
        // view and type 4 the chapter view.
        Class<?>[] views = {DynamicRecommendTopView.class, DynamicRecommendListView.class, DynamicNoteView.class,
                DynamicNoteView.class, DynamicSubjectView.class, DynamicChapterView.class, DynamicNoteView.class};
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < views.length; i++) {
            rows.add(adapter.getView(i, null, parent));
            assertSame(views[i], rows.get(i).getClass());
        }
        assertEquals("推荐", ((TextView) rows.get(0)).getText().toString());
        assertEquals("t4", text(rows.get(5), R.id.tvTitle));
        assertEquals("笔记", text(rows.get(3), R.id.tvTitleType));
        // Tapping the content of row 3 must report adapter item 3 to the content listener.
        rows.get(3).findViewById(R.id.tvContent).performClick();

        View block = rows.get(1);
        // Tapping More on the recommendation block reports the block itself, then Join on the
        // second group reports that group's name.
        block.findViewById(R.id.btnMore).performClick();
        ((ViewGroup) block.findViewById(R.id.llGroups)).getChildAt(1).findViewById(R.id.btnJoin).performClick();
        assertEquals(Arrays.asList(adapter.getItem(3), adapter.getItem(1), "乙"), events);
    }

    /** Taps a resource as the resource lists do, once the catalogues' rules are loaded; gives the screen it opens. */
    private Intent openResource(String cataid, String content) throws Exception {
        // Clears each DAO's static instance field by reflection, so the next use builds a fresh
        // singleton.
        for (Class<?> c : new Class<?>[]{ResControlDao.class, NoteBookDao.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The opener applies catalogue rules, so the cache is loaded and awaited before the tap.
        ResourceCacheManager.getInstance().load(activity, null);
        ResourceTests.await(() -> ResourceCacheManager.getInstance().isLoaded(activity));
        Resource resource = new Resource();
        resource.setCataid(cataid);
        resource.setKey("k1");
        resource.setContent(content);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        new ResourceOpener().openWithLogin(host, host, resource);
        // The started intent is read from the application's shadow and awaited, because the opener
        // may start the screen only after asynchronous work.
        ResourceTests.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Checks that the intent targets the expected screen, then launches that screen with it.
     */
    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void notesOpenFromResourcesMineFromTheDeviceOthersFromTheServer() throws Exception {
        StandInServer server = ResourceTests.start(true);
        try {
            Note mine = new Note();
            mine.setCid("n1");
            mine.setTitle("我的笔记");
            mine.setContent("本机的内容");
            NoteDao.getInstance(activity).saveNote(mine);
            // Creator 50001 with a locally saved note n1: the content comes from the device and
            // the reply box is hidden.
            ShowNoteActivity own = show(ShowNoteActivity.class, openResource("100000021", "{\"createrId\":\"50001\",\"cid\":\"n1\"}"));
            assertEquals("本机的内容", text(own.getWindow().getDecorView(), R.id.tvContent));
            assertEquals(View.GONE, own.findViewById(R.id.etReply).getVisibility());

            // A server note by another creator with two image URLs, which the screen must show as
            // two image views.
            server.notes.addNote("50002", null, "n2", "他的笔记", "服务器上的内容", "http://img.example/1.png", "http://img.example/2.png");
            ShowNoteActivity other = show(ShowNoteActivity.class, openResource("100000021", "{\"createrId\":\"50002\",\"cid\":\"n2\"}"));
            ResourceTests.await(() -> "他的笔记".equals(text(other.getWindow().getDecorView(), R.id.tvTitle)));
            assertEquals("服务器上的内容", text(other.getWindow().getDecorView(), R.id.tvContent));
            assertEquals(2, ((ViewGroup) other.findViewById(R.id.llImages)).getChildCount());

            // An unknown cid makes the screen toast that the note does not exist and finish.
            ShowNoteActivity missing = show(ShowNoteActivity.class, openResource("100000021", "{\"createrId\":\"50002\",\"cid\":\"n3\"}"));
            ResourceTests.await(missing::isFinishing);
            assertEquals("笔记不存在", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    /**
     * Notebook rows are rendered as name(count) and note rows as their title.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, row instanceof NoteBookView ? R.id.tvName : R.id.tvTitle)
                    + (row instanceof NoteBookView ? "(" + text(row, R.id.tvCount) + ")" : ""));
        }
        return rows;
    }

    /** A note as synced from the server, last edited at the given time. */
    private static Note note(String notebookCid, String cid, String title, long updateTime) {
        Note note = new Note();
        note.setNotebookCid(notebookCid);
        note.setCid(cid);
        note.setTitle(title);
        note.setUpdateTime(updateTime);
        return note;
    }

    @Test
    public void myNotesShowTheNotebooksThenTheLooseNotes() throws Exception {
        StandInServer server = ResourceTests.start(true);
        try {
            NoteDao dao = NoteDao.getInstance(activity);
            // Two notebooks with three notes between them and one loose note with no notebook.
            dao.saveAll(Arrays.asList(note("work", "w1", "周报", 1), note("work", "w2", "月报", 2),
                    note("read", "r1", "读后感", 3), note(null, "x1", "随手记", 4)));
            // As MyNoteListProtocol opens it: no extras.
            MyNoteListActivity notes = Robolectric.setupActivity(MyNoteListActivity.class);
            ListView list = (ListView) notes.findViewById(R.id.lvNotes);
            // The notebooks come first, each with its note count, and the loose note follows.
            assertEquals(Arrays.asList("read(1)", "work(2)", "随手记"), rows(list));

            // Position 1 is the work notebook, whose tap opens another MyNoteListActivity for it.
            list.performItemClick(null, 1, 1);
            MyNoteListActivity work = show(MyNoteListActivity.class, shadowOf(notes).getNextStartedActivity());
            ListView workList = (ListView) work.findViewById(R.id.lvNotes);
            // Inside the notebook, notes are listed latest first: update time 2, then 1.
            assertEquals(Arrays.asList("月报", "周报"), rows(workList));
            // Row 1 is the older note; tapping its content opens ShowNoteActivity with that title.
            workList.getAdapter().getView(1, null, workList).findViewById(R.id.llContent).performClick();
            ShowNoteActivity note = show(ShowNoteActivity.class, shadowOf(work).getNextStartedActivity());
            assertEquals("周报", text(note.getWindow().getDecorView(), R.id.tvTitle));
        } finally {
            server.stop();
        }
    }

    @Test
    public void sharedNotebookListsItsNotesFromTheServer() throws Exception {
        StandInServer server = ResourceTests.start(true);
        try {
            // Notebook b1 gets three notes; a fourth note in b9 must not appear in the list.
            server.notes.addNotebook("50002", "b1", "读书");
            server.notes.addNote("50002", "b1", "s1", "第一章", "开篇");
            server.notes.addNote("50002", "b1", "s2", "第二章", "展开");
            server.notes.addNote("50002", "b1", "s3", "第三章", "收尾");
            server.notes.addNote("50002", "b9", "s4", "别的", "不在这本");
            ShareNoteListActivity book = show(ShareNoteListActivity.class, openResource("100000023", "{\"cid\":\"b1\",\"name\":\"读书\"}"));
            assertEquals("读书", text(book.getWindow().getDecorView(), R.id.tvTitle));
            ListView list = (ListView) book.findViewById(R.id.lvNotes);
            // The notes are fetched from the server, so the test waits until all three are listed.
            ResourceTests.await(() -> list.getAdapter().getCount() == 3);
            assertEquals(Arrays.asList("第一章", "第二章", "第三章"), rows(list));

            // The third note's content must be loaded from the server once it is opened.
            list.getAdapter().getView(2, null, list).findViewById(R.id.llContent).performClick();
            ShowNoteActivity note = show(ShowNoteActivity.class, shadowOf(book).getNextStartedActivity());
            ResourceTests.await(() -> "收尾".equals(text(note.getWindow().getDecorView(), R.id.tvContent)));
        } finally {
            server.stop();
        }
    }
}

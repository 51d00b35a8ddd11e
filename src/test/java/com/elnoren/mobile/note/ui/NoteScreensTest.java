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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.DynamicRecommend;
import com.elnoren.mobile.group.DynamicRecommendList;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ShareNoteBook;
import com.elnoren.mobile.note.bean.VideoDirBean;
import com.elnoren.mobile.note.widget.DynamicChapterView;
import com.elnoren.mobile.note.widget.DynamicNoteView;
import com.elnoren.mobile.note.widget.DynamicRecommendListView;
import com.elnoren.mobile.note.widget.DynamicRecommendTopView;
import com.elnoren.mobile.note.widget.DynamicSubjectView;
import com.elnoren.mobile.note.widget.NoteBookView;
import com.elnoren.mobile.note.widget.NoteInfoView;
import com.elnoren.mobile.notify.UploadTask;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final FrameLayout parent = new FrameLayout(activity);

    @Test
    public void videoDirListShowsNameCountAndCover() throws Exception {
        File dir = tmp.newFolder("Camera");
        File first = new File(dir, "a.mp4");
        VideoDirListAdapter adapter = new VideoDirListAdapter(Arrays.asList(
                new VideoDirBean(dir, Arrays.asList(first, new File(dir, "b.mp4"))),
                new VideoDirBean(tmp.newFolder("WeiXin"), Arrays.asList(first))));
        View row = adapter.getView(0, null, parent);
        assertEquals("Camera(2)", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertTrue(row.findViewById(R.id.ivCover).getTag() instanceof Request);
        assertEquals("WeiXin(1)", ((TextView) adapter.getView(1, row, parent).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void searchCancelHidesKeyboardAndCloses() {
        ShareDynamicSearchActivity activity = Robolectric.setupActivity(ShareDynamicSearchActivity.class);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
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
        assertTrue(video(false).findViewById(R.id.videoView).performLongClick());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        video(true).findViewById(R.id.videoView).performLongClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private VoiceToTextActivity voice(String objectId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceToTextActivity.class).putExtra("objectId", objectId);
        VoiceToTextActivity activity = Robolectric.buildActivity(VoiceToTextActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void voiceToTextShowsTextOrToastsAndCloses() throws Exception {
        StandInServer server = StandInServer.startForApp();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            File file = tmp.newFile("v.amr");
            Files.write(file.toPath(), "明天八点开会".getBytes(StandardCharsets.UTF_8));
            UploadTask upload = new UploadTask();
            String id = ((TMsg<String>) upload.execute(file.getPath()).get()).getMsg();

            VoiceToTextActivity ok = voice(id);
            assertEquals(View.GONE, ok.loadingView.getVisibility());
            assertEquals("明天八点开会", ok.resultTextView.getText().toString());
            assertFalse(ok.isFinishing());

            VoiceToTextActivity missing = voice("1");
            assertEquals("语音不存在", ShadowToast.getTextOfLatestToast());
            assertTrue(missing.isFinishing());
        } finally {
            server.stop();
        }
        System.setProperty(StandInServer.PROPERTY, "http://127.0.0.1:1");
        assertTrue(voice("1").isFinishing());
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        System.clearProperty(StandInServer.PROPERTY);
    }

    @Before
    public void setUp() {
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
        adapter.setFromNoteBook(true);
        final List<NoteInfo> opened = new ArrayList<>();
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
        adapter.setItems(Arrays.<Parcelable>asList(top, recommends(1, "甲", "乙"), dynamic(1), dynamic(2),
                dynamic(3), dynamic(4), dynamic(9)));
        adapter.setTitleType("笔记");
        final List<Object> events = new ArrayList<>();
        adapter.setContentItemListener(events::add);
        adapter.setJoinGroupListener(events::add);
        adapter.setOnLoadMoreDataListener(events::add);
        adapter.setHasMoreData(true);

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
        rows.get(3).findViewById(R.id.tvContent).performClick();

        View block = rows.get(1);
        block.findViewById(R.id.btnMore).performClick();
        ((ViewGroup) block.findViewById(R.id.llGroups)).getChildAt(1).findViewById(R.id.btnJoin).performClick();
        assertEquals(Arrays.asList(adapter.getItem(3), adapter.getItem(1), "乙"), events);
    }
}

package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.bean.VideoDirBean;
import com.elnoren.mobile.notify.UploadTask;
import com.elnoren.standin.StandInServer;
import com.fanzhou.to.TMsg;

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
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void videoDirListShowsNameCountAndCover() throws Exception {
        File dir = tmp.newFolder("Camera");
        File first = new File(dir, "a.mp4");
        VideoDirListAdapter adapter = new VideoDirListAdapter(Arrays.asList(
                new VideoDirBean(dir, Arrays.asList(first, new File(dir, "b.mp4"))),
                new VideoDirBean(tmp.newFolder("WeiXin"), Arrays.asList(first))));
        FrameLayout parent = new FrameLayout(Robolectric.setupActivity(Activity.class));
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
}

package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ModeConstants;
import com.elnoren.standin.StandInServer;
import com.fanzhou.util.HttpUtil;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

    private CreateNoticeActivity2 compose(int mode, int focusMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateNoticeActivity2.class)
                .putExtra("mode", mode).putExtra("focusMode", focusMode).putExtra("maxPicCount", 2);
        CreateNoticeActivity2 activity = Robolectric.buildActivity(CreateNoticeActivity2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean keyboardShown(Activity activity) {
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    @Test
    public void composeFocusesAsTheModeSays() {
        CreateNoticeActivity2 quiet = compose(0, 1);
        assertTrue(quiet.findViewById(R.id.etReplyMessage).hasFocus());
        assertFalse(keyboardShown(quiet));
        CreateNoticeActivity2 reply = compose(ModeConstants.MODE_REPLY, 0);
        assertTrue(reply.findViewById(R.id.etReplyMessage).hasFocus());
        assertTrue(keyboardShown(reply));
        ((InputMethodManager) reply.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(null, 0);
        CreateNoticeActivity2 notice = compose(0, 0);
        assertTrue(notice.findViewById(R.id.etContent).hasFocus());
        assertTrue(keyboardShown(notice));
    }

    @Test
    public void pictureOverTheLimitIsRefused() {
        CreateNoticeActivity2 activity = compose(0, 0);
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.btnAddPic).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/p" + i + ".jpg")));
        }
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.llPics)).getChildCount());
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void praiseUsersBackAndRetryAfterFailure() throws Exception {
        StandInServer server = StandInServer.startForApp();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            String url = "https://notice.campus.example/apis/notice/send";
            String id = HttpUtil.request(url, Arrays.asList(new BasicNameValuePair("title", "t"))).replaceAll(".*\"msg\":(\\d+).*", "$1");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticePraiseUserActivity.class)
                    .putExtra("noticeId", Integer.parseInt(id) + 1);
            NoticePraiseUserActivity activity = Robolectric.buildActivity(NoticePraiseUserActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, activity.reloadView.getVisibility());

            activity.getIntent().putExtra("noticeId", Integer.parseInt(id));
            HttpUtil.request(url.replace("send", "praise?noticeId=" + id + "&uid=1&name=张三"));
            activity.reloadView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, activity.reloadView.getVisibility());
            ListView list = (ListView) activity.findViewById(R.id.lvUsers);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals("张三", list.getAdapter().getItem(0));

            activity.findViewById(R.id.btnLeft).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}

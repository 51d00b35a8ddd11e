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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ModeConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.NotifyHistoryAdapter;
import com.elnoren.mobile.notify.UploadTask;
import com.elnoren.mobile.resource.ResourceTests;
import com.elnoren.standin.StandInServer;
import com.fanzhou.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {
    private static final String NOTICE_URL = "https://notice.campus.example/apis/notice/";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Posts to the notice server; answers its msg. */
    private static String post(String path, String... pairs) {
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return new Gson().fromJson(HttpUtil.request(NOTICE_URL + path, params), JsonObject.class).get("msg").getAsString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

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

    @Test
    public void noticeListOpensFolderAndNoticeAndDeletesSelected() throws Exception {
        StandInServer server = ResourceTests.start(true);
        try {
            String[] ids = new String[4];
            for (int i = 0; i < 4; i++) {
                ids[i] = post("send", "title", "通知" + i, "uid", "7", "receivers", "[{\"targetType\":3,\"id\":\"50001\"}]");
            }
            post("folder/add", "uid", "50001", "name", "作业", "noticeId", ids[3]);
            post("folder/add", "uid", "50001", "name", "空", "noticeId", "");
            NoticeListActivity activity = Robolectric.setupActivity(NoticeListActivity.class);
            ListView list = (ListView) activity.findViewById(R.id.lvNotices);
            ResourceTests.await(() -> list.getAdapter().getCount() == 5);

            list.performItemClick(null, 0, 0);
            NoticeListActivity folder = Robolectric.buildActivity(NoticeListActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ListAdapter inFolder = ((ListView) folder.findViewById(R.id.lvNotices)).getAdapter();
            ResourceTests.await(() -> inFolder.getCount() == 1);
            assertEquals("作业", text(folder, R.id.tvTitle));
            list.performItemClick(null, 2, 0);
            Intent body = shadowOf(activity).getNextStartedActivity();
            assertEquals(NoticeBodyActivity.class.getName(), body.getComponent().getClassName());
            assertEquals(Integer.parseInt(ids[0]), body.getIntExtra("noticeId", 0));
            assertEquals("通知0", body.getStringExtra("noticetitle"));

            activity.findViewById(R.id.btnEdit).performClick();
            list.performItemClick(null, 0, 0);
            list.performItemClick(null, 3, 0);
            activity.findViewById(R.id.btnDelete).performClick();
            ResourceTests.await(() -> list.getAdapter().getCount() == 3);
            ListAdapter again = ((ListView) Robolectric.setupActivity(NoticeListActivity.class).findViewById(R.id.lvNotices)).getAdapter();
            ResourceTests.await(() -> again.getCount() == 3);
            assertEquals("通知2", ((com.elnoren.mobile.notify.NoticeInfo) again.getItem(2)).getTitle());
        } finally {
            server.stop();
        }
    }

    private static String reply(ListView list, int row) {
        return ((TopicReply) list.getAdapter().getItem(row)).getContent();
    }

    @Test
    public void noticeShowsRepliesPraiseAndOrderAndTakesAReply() throws Exception {
        StandInServer server = ResourceTests.start(true);
        try {
            String id = post("send", "title", "开会", "content", "三点开会", "uid", "7");
            post("reply", "noticeId", id, "name", "甲", "content", "收到");
            post("reply", "noticeId", id, "name", "乙", "content", "好的");
            HttpUtil.request(NOTICE_URL + "praise?noticeId=" + id + "&uid=9&name=丙");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeBodyActivity.class)
                    .putExtra("noticeId", Integer.parseInt(id)).putExtra("noticetitle", "开会");
            NoticeBodyActivity activity = Robolectric.buildActivity(NoticeBodyActivity.class, intent).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.lvReplies);
            ResourceTests.await(() -> list.getAdapter() != null);
            assertEquals(4, list.getAdapter().getCount());
            assertEquals("三点开会", text(activity, R.id.tvContent));
            assertEquals("收到", reply(list, 2));
            assertEquals("1人赞过", text(activity, R.id.tvPraiseUser));

            activity.findViewById(R.id.tvPraiseUser).performClick();
            Intent praise = shadowOf(activity).getNextStartedActivity();
            assertEquals(NoticePraiseUserActivity.class.getName(), praise.getComponent().getClassName());
            assertEquals(Integer.parseInt(id), praise.getIntExtra("noticeId", 0));
            activity.findViewById(R.id.tvReplyOrder).performClick();
            ResourceTests.await(() -> reply(list, 2).equals("好的"));
            assertEquals("最新", text(activity, R.id.tvReplyOrder));

            activity.findViewById(R.id.btnReply).performClick();
            Intent compose = shadowOf(activity).getNextStartedActivityForResult().intent;
            CreateNoticeActivity2 replyScreen = Robolectric.buildActivity(CreateNoticeActivity2.class, compose).setup().get();
            replyScreen.etReplyMessage.setText("明白");
            replyScreen.findViewById(R.id.btnSend).performClick();
            ResourceTests.await(replyScreen::isFinishing);
            shadowOf(activity).receiveResult(compose, shadowOf(replyScreen).getResultCode(), null);
            ResourceTests.await(() -> list.getAdapter().getCount() == 5);
            assertEquals("明白", reply(list, 2));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noticeGoesWithPictureToPickedContactWhoIsThenRecent() throws Exception {
        StandInServer server = ResourceTests.start(true);
        try {
            File pic = tmp.newFile("p.jpg");
            Files.write(pic.toPath(), new byte[]{1, 2, 3});
            CreateNoticeActivity2 activity = compose(0, 1);
            activity.findViewById(R.id.btnAddReceiver).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(ContactsPersonActivity.class.getName(), pick.getComponent().getClassName());
            ContactPersonInfo contact = new Gson().fromJson("{\"uid\":\"50002\",\"name\":\"王老师\"}", ContactPersonInfo.class);
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contact", contact));
            assertEquals("王老师", text(activity, R.id.tvReceivers));
            activity.findViewById(R.id.btnAddPic).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
            ((TextView) activity.findViewById(R.id.etTitle)).setText("运动会");
            activity.findViewById(R.id.btnSend).performClick();
            ResourceTests.await(activity::isFinishing);
            assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

            JsonObject inbox = new Gson().fromJson(HttpUtil.request(NOTICE_URL + "list?uid=50002&folderId=0"), JsonObject.class);
            JsonObject notice = inbox.getAsJsonObject("data").getAsJsonObject("notices").getAsJsonArray("list").get(0).getAsJsonObject();
            assertEquals("运动会", notice.get("title").getAsString());
            String attachment = notice.getAsJsonArray("attachment").get(0).getAsString();
            assertEquals("\u0001\u0002\u0003", HttpUtil.request(UploadTask.ATTACHMENT_URL + "download?id=" + attachment));

            ListView recent = (ListView) compose(0, 1).findViewById(R.id.lvHistory);
            assertTrue(recent.getAdapter() instanceof NotifyHistoryAdapter);
            assertEquals(1, recent.getAdapter().getCount());
            assertEquals("50002", ((NotifyHistory) recent.getAdapter().getItem(0)).getId());
            assertEquals("王老师", ((TextView) recent.getAdapter().getView(0, null, recent).findViewById(R.id.tvHistory)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noticeWithoutTitleOrRecipientIsNotSent() throws Exception {
        StandInServer server = ResourceTests.start(true);
        try {
            CreateNoticeActivity2 activity = compose(0, 1);
            activity.findViewById(R.id.btnSend).performClick();
            assertEquals("请输入通知标题", ShadowToast.getTextOfLatestToast());
            ((TextView) activity.findViewById(R.id.etTitle)).setText("运动会");
            activity.findViewById(R.id.btnSend).performClick();
            assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}

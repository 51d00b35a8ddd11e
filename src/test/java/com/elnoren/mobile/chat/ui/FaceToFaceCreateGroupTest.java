package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.standin.AccountRoutes;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountTests;
import com.elnoren.study.account.LoginListener;
import com.elnoren.study.account.model.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceToFaceCreateGroupTest {
    private StandInServer server;

    /** Starts the stand-in server and logs in as the given user of it. */
    static StandInServer startAs(String uname, String password) throws Exception {
        StandInServer server = StandInServer.startForApp();
        RuntimeEnvironment.getApplication();
        login(uname, password);
        return server;
    }

    /**
     * Logs in from a throwaway FragmentActivity. A one-element array carries the success flag out
     * of the anonymous listener, and the call waits until that flag is set. An error is turned
     * into an AssertionError carrying the server's message.
     */
    static void login(String uname, String password) throws Exception {
        final boolean[] done = {false};
        AccountManager.peekInstance().loginByUsername(Robolectric.setupActivity(FragmentActivity.class), uname, password,
                new LoginListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Account account) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(String message) {
                        throw new AssertionError(message);
                    }
                });
        AccountTests.await(() -> done[0]);
    }

    @Before
    public void setUp() throws Exception {
        server = startAs("student01", "pass1234");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AccountTests.reset();
    }

    /** Runs the main looper until the activity starts another one. */
    static Intent awaitStarted(Activity activity) throws Exception {
        // getNextStartedActivity consumes the intent it returns, so the array keeps the first
        // non-null value at the moment the wait condition sees it.
        final Intent[] started = {null};
        AccountTests.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Checks that the intent targets the group detail screen before reading its members extra,
     * then casts that extra to a list without a check.
     */
    private static List<ContactPersonInfo> members(Intent groupDetail) {
        assertEquals(ConversationGroupDetailActivity.class.getName(), groupDetail.getComponent().getClassName());
        return (List<ContactPersonInfo>) groupDetail.getSerializableExtra("members");
    }

    @Test
    public void keypadFillsTheNumberAndAFullNumberOpensTheGroup() throws Exception {
        FaceToFaceCreateGroupActivity activity = Robolectric.setupActivity(FaceToFaceCreateGroupActivity.class);
        ViewGroup keyboard = (ViewGroup) activity.findViewById(R.id.keyboardView);
        // The values are child positions in the keyboard layout, not digits. The test relies only
        // on the content they leave, which is "1098".
        int[] keys = {0, 1, 11, 10, 8, 7, 4};
        for (int key : keys) {
            keyboard.getChildAt(key).performClick();
        }
        assertEquals("1098", activity.numberInput.getContent());

        List<ContactPersonInfo> members = members(awaitStarted(activity));
        assertEquals(1, members.size());
        assertEquals("李雷", members.get(0).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newScreenSendsTheTypedNumberAndOthersWithTheSameNumberJoinTheGroup() throws Exception {
        FaceToFaceCreateGroupNewActivity activity = Robolectric.setupActivity(FaceToFaceCreateGroupNewActivity.class);
        // Two digits are rejected: a toast asks for four digits and the screen stays open.
        activity.inputView.setText("12");
        activity.findViewById(R.id.btnOk).performClick();
        AccountTests.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入4位数字", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.inputView.setText("5678");
        activity.findViewById(R.id.btnOk).performClick();
        Intent first = awaitStarted(activity);
        assertEquals(1, members(first).size());

        // Adds a second account to the running server, with its own uid, puid and display name.
        // The test then logs out and back in as that user.
        AccountRoutes.User other = server.accounts.addUser("student02", "pass5678", "13800000002", "1");
        other.profile.put("uid", "50002");
        other.profile.put("puid", "50002");
        other.profile.put("name", "韩梅梅");
        AccountManager.peekInstance().logout();
        login("student02", "pass5678");
        activity = Robolectric.setupActivity(FaceToFaceCreateGroupNewActivity.class);
        activity.inputView.setText("5678");
        activity.findViewById(R.id.btnOk).performClick();
        Intent second = awaitStarted(activity);
        // The same number 5678 leads to the same groupId, and the newcomer is at index 1, after
        // the first member.
        assertEquals(first.getStringExtra("groupId"), second.getStringExtra("groupId"));
        assertEquals("韩梅梅", members(second).get(1).getName());
    }
}

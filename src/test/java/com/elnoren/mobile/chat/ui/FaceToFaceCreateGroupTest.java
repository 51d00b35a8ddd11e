package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceToFaceCreateGroupTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the activity starts another one or gives up after 5 s. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void press(ViewGroup keyboard, int... keys) {
        for (int key : keys) {
            keyboard.getChildAt(key).performClick();
        }
    }

    @Test
    public void keypadFillsTheNumberAndAFullNumberOpensTheGroup() throws Exception {
        FaceToFaceCreateGroupActivity activity = Robolectric.setupActivity(FaceToFaceCreateGroupActivity.class);
        ViewGroup keyboard = (ViewGroup) activity.findViewById(R.id.keyboardView);
        press(keyboard, 0, 1, 11);
        assertEquals("1", activity.numberInput.getContent());
        press(keyboard, 10, 8, 7);
        assertEquals("1098", activity.numberInput.getContent());

        Intent started = awaitStarted(activity);
        assertEquals(ConversationGroupDetailActivity.class.getName(), started.getComponent().getClassName());
        List<ContactPersonInfo> members = (List<ContactPersonInfo>) started.getSerializableExtra("members");
        assertEquals(1, members.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newActivitySendsTheTypedNumberAndAShortOneIsRefused() throws Exception {
        FaceToFaceCreateGroupNewActivity activity = Robolectric.setupActivity(FaceToFaceCreateGroupNewActivity.class);
        activity.inputView.setText("12");
        activity.findViewById(R.id.btnOk).performClick();
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("请输入4位数字", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.inputView.setText("5678");
        activity.findViewById(R.id.btnOk).performClick();
        Intent started = awaitStarted(activity);
        assertEquals(ConversationGroupDetailActivity.class.getName(), started.getComponent().getClassName());
    }
}

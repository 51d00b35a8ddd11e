/*
 * Robolectric tests for how the app handles an incoming-call broadcast, where every call comes
 * from "u42". A helper sends the broadcast, runs the main looper and returns the activity it
 * started, or null. A voice call opens VoiceCallActivity for the caller. Answering and hanging up
 * are checked through log lines under the tag "EmCallManager". A second call during a call, or
 * while the audio mode is in communication, is ended as busy and starts nothing. Video calls, and
 * calls while calling is switched off, open nothing and log nothing. The CallSessionManager
 * singleton's switch is set back on after each test so one test's change does not reach the next.
 */
package com.elnoren.mobile.chat.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.CallSessionManager;
import com.elnoren.mobile.chat.ui.VoiceCallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the broadcast only to this app's package. Idling the main looper lets the receiver run
     * before the result is read. getNextStartedActivity consumes the started intent and gives null
     * when nothing was started.
     */
    private Intent incomingCall(String type) {
        app.sendBroadcast(new Intent("com.elnoren.mobile.action.incomingcall").setPackage(app.getPackageName())
                .putExtra("from", "u42").putExtra("type", type));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @After
    public void reset() {
        CallSessionManager.getInstance().setCallEnabled(true);
    }

    @Test
    public void incomingVoiceCallOpensTheVoiceCallScreenWithTheCaller() {
        Intent started = incomingCall("voice");
        assertEquals(VoiceCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u42", started.getStringExtra("username"));
        assertTrue(started.getBooleanExtra("isComingCall", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Needs an exact match on the whole message, so "endCall BUSY" and "endCall HANGUP" are told
     * apart.
     */
    private boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EmCallManager")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anIncomingVoiceCallIsAnsweredThenHungUp() {
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, incomingCall("voice")).setup().get();
        assertEquals("u42", ((TextView) call.findViewById(R.id.tvNick)).getText().toString());
        call.findViewById(R.id.btnAnswer).performClick();
        assertTrue(logged("answerCall"));
        assertEquals("通话中", ((TextView) call.findViewById(R.id.tvCallState)).getText().toString());
        // The answered call is still on, so the new broadcast starts no screen and the receiver
        // ends it with the busy reason.
        assertNull("a second call while this one is on is ended as busy", incomingCall("voice"));
        assertTrue(logged("endCall BUSY"));

        call.findViewById(R.id.btnHangup).performClick();
        assertTrue(logged("endCall HANGUP"));
        assertTrue(call.isFinishing());
        // Once hung up, the busy state is gone and the next voice call opens the call screen
        // again.
        assertEquals(VoiceCallActivity.class.getName(), incomingCall("voice").getComponent().getClassName());
    }

    @Test
    public void aCallWhileAnotherIsOnIsEndedAsBusy() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_COMMUNICATION);
        // With the audio mode in communication, the receiver treats the line as busy even though
        // no call screen exists.
        assertNull(incomingCall("voice"));
        boolean endedBusy = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EmCallManager")) {
            endedBusy |= item.msg.equals("endCall BUSY");
        }
        assertTrue(endedBusy);
    }

    @Test
    public void videoCallsAndSwitchedOffCallsOpenNothing() {
        assertNull(incomingCall("video"));
        CallSessionManager.getInstance().setCallEnabled(false);
        assertNull(incomingCall("voice"));
        // An empty log shows that neither case reached the call manager at all, not even to end
        // the call.
        assertTrue(ShadowLog.getLogsForTag("EmCallManager").isEmpty());
    }
}

package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountTests;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConversationGroupDetailActivityTest {
    private ConversationGroupDetailActivity activity;
    private TitleBarView titleBar;
    private Intent pickerIntent;

    /**
     * Gson reads the single-quoted, unquoted-key literal leniently. The values are pasted in
     * unescaped, so a uid or name must not contain a single quote.
     */
    static ContactPersonInfo person(String uid, String name, int memberType) {
        return new Gson().fromJson("{uid:'" + uid + "',name:'" + name + "',memberType:" + memberType + "}", ContactPersonInfo.class);
    }

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationGroupDetailActivity.class)
                .putExtra("members", new ArrayList<>(Arrays.asList(person("a", "Ann", 0), person("b", "Bob", 1))));
        activity = Robolectric.buildActivity(ConversationGroupDetailActivity.class, intent).setup().get();
        titleBar = (TitleBarView) activity.findViewById(R.id.viewTitleBar);
    }

    /**
     * Taps add, checks that the loading footer is showing while the picker is open, and confirms
     * that the picker was started for a result. It then hands the given code and data straight
     * back to the screen and returns the picker intent.
     */
    private Intent addMember(int resultCode, Intent result) {
        titleBar.tvRight.performClick();
        assertEquals(1, activity.memberListView.getFooterViewsCount());
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContactsPersonActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker.intent, resultCode, result);
        return picker.intent;
    }

    @Test
    public void choosingAContactAddsThatMemberAndLoadingHidesEitherWay() {
        // Worked case: two members plus Cat gives 3, with Cat at position 2. Cancelling still
        // clears the footer and leaves 3. Returning Ann again, whose uid "a" is already listed,
        // also leaves 3.
        addMember(Activity.RESULT_OK, new Intent().putExtra("contact", person("c", "Cat", 0)));
        assertEquals(0, activity.memberListView.getFooterViewsCount());
        assertEquals(3, activity.memberListView.getCount());
        assertEquals("c", ((ContactPersonInfo) activity.memberListView.getItemAtPosition(2)).getUid());

        addMember(Activity.RESULT_CANCELED, null);
        assertEquals(0, activity.memberListView.getFooterViewsCount());
        assertEquals(3, activity.memberListView.getCount());

        addMember(Activity.RESULT_OK, new Intent().putExtra("contact", person("a", "Ann", 0)));
        assertEquals(3, activity.memberListView.getCount());
    }

    /**
     * Passes no convertView, so each call gets a freshly bound row. A check seen after a tap must
     * therefore come from the state the adapter keeps, not from a reused view.
     */
    private CheckBox checkBox(int position) {
        ListAdapter adapter = activity.memberListView.getAdapter();
        return (CheckBox) adapter.getView(position, null, activity.memberListView).findViewById(R.id.cbChecked);
    }

    /** Taps 添加成员 and opens the picker as started for the result; waits for the contacts. */
    private ContactsPersonActivity openPicker() throws Exception {
        titleBar.tvRight.performClick();
        pickerIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built from the exact intent the screen started, so the result can later be
        // matched to that request.
        ContactsPersonActivity picker = Robolectric.buildActivity(ContactsPersonActivity.class, pickerIntent).setup().get();
        // Sets a calling activity, as a real startActivityForResult would.
        shadowOf(picker).setCallingActivity(activity.getComponentName());
        ListView contacts = (ListView) picker.findViewById(R.id.listView);
        AccountTests.await(() -> contacts.getCount() == 2);
        return picker;
    }

    @Test
    public void addingAMemberThroughTheContactPickerAndCancellingIt() throws Exception {
        // Starts the server and logs in. The finally block stops the server and resets the account
        // state even when an assertion fails.
        StandInServer server = FaceToFaceCreateGroupTest.startAs("student01", "pass1234");
        try {
            ContactsPersonActivity picker = openPicker();
            ListView contacts = (ListView) picker.findViewById(R.id.listView);
            assertEquals("张老师", contacts.getItemAtPosition(0));
            // Tapping the first contact finishes the picker with that contact as its result.
            contacts.performItemClick(null, 0, 0);
            assertTrue(picker.isFinishing());
            // Robolectric does not link the two built activities, so the picker's result code and
            // intent are passed back by hand.
            shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals(0, activity.memberListView.getFooterViewsCount());
            assertEquals(3, activity.memberListView.getCount());
            assertEquals("张老师", ((ContactPersonInfo) activity.memberListView.getItemAtPosition(2)).getName());

            picker = openPicker();
            // Backing out still sends a result. The screen must drop the footer without adding a
            // fourth member.
            picker.onBackPressed();
            shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals(0, activity.memberListView.getFooterViewsCount());
            assertEquals(3, activity.memberListView.getCount());
        } finally {
            server.stop();
            AccountTests.reset();
        }
    }

    @Test
    public void checkingAndUncheckingAContactMarksIt() {
        checkBox(1).performClick();
        assertTrue(checkBox(1).isChecked());
        assertFalse(checkBox(0).isChecked());
        checkBox(1).performClick();
        assertFalse(checkBox(1).isChecked());
    }

    @Test
    public void tappingAMemberOfType0OpensThatPerson() {
        // Bob's row, memberType 1, starts nothing. Ann's row, memberType 0, opens
        // ContactsPersonActivity with her uid "a".
        activity.memberListView.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.memberListView.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsPersonActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("a", started.getStringExtra("uid"));
    }

    @Test
    public void tappingTheTitleBarScrollsTheMembersToTheTop() {
        // Scrolls away first, so a last smooth-scroll target of 0 can only come from the title-bar
        // tap.
        activity.memberListView.smoothScrollToPosition(1);
        titleBar.performClick();
        assertEquals(0, shadowOf(activity.memberListView).getSmoothScrolledPosition());
    }
}

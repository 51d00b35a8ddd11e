/*
 * A Robolectric test for drag-sorting pinned conversations. The fragment is hosted in a bare
 * FragmentActivity and gets three conversations through its arguments. The list has one header, so
 * the conversation rows are children 1 to 3. A down touch on the first row and an up touch on the
 * third, sent through DragSortListView, move that conversation to the end. Tapping the right
 * title-bar button finishes the activity. The saved order is then polled from ConversationManager
 * until it reads g2, g3, g1.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountTests;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversationTopSortFragmentTest {

    /**
     * The touch point is the row's horizontal centre and its vertical centre in the list's
     * coordinates, because row.getTop() is relative to the list receiving the event. recycle()
     * returns the event to the pool once it has been dispatched.
     */
    private static void touch(View view, int action, View row) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * child is a visible child index, not an adapter position, and the header occupies child 0.
     */
    private static String name(DragSortListView listView, int child) {
        return ((TextView) listView.getChildAt(child).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void dragReordersThePinnedConversationsAndTheOrderIsSavedAndReadBack() throws Exception {
        StandInServer server = FaceToFaceCreateGroupTest.startAs("student01", "pass1234");
        try {
            Bundle args = new Bundle();
            args.putParcelableArrayList("listSortConversation", new ArrayList<>(Arrays.asList(
                    new ConversationInfo("g1", "Maths"), new ConversationInfo("g2", "Art"), new ConversationInfo("g3", "Music"))));
            ConversationTopSortFragment fragment = new ConversationTopSortFragment();
            fragment.setArguments(args);
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            // commitNow attaches the fragment at once. The following idle runs anything it posted,
            // so the list is laid out before children are read.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            DragSortListView listView = (DragSortListView) fragment.getView().findViewById(R.id.listView);
            assertEquals(1, listView.getHeaderViewsCount());
            assertEquals("Maths", name(listView, 1));
            assertEquals("Music", name(listView, 3));

            // Trace: pressing Maths at child 1 and releasing over Music at child 3 gives Art,
            // Music, Maths. So child 1 becomes Art and child 3 becomes Maths.
            touch(listView, MotionEvent.ACTION_DOWN, listView.getChildAt(1));
            touch(listView, MotionEvent.ACTION_UP, listView.getChildAt(3));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Art", name(listView, 1));
            assertEquals("Maths", name(listView, 3));

            ((TitleBarView) fragment.getView().findViewById(R.id.viewTitleBar)).tvRight.performClick();
            assertTrue(activity.isFinishing());
            List<String> saved = null;
            // The saved order shows up some time after the tap. The loop checks every 10 ms for at
            // most 500 rounds, about 5 s, and stops early on a match.
            for (int i = 0; i < 500 && !Arrays.asList("g2", "g3", "g1").equals(saved); i++) {
                Thread.sleep(10);
                saved = ConversationManager.getInstance(activity).getTopSortOrder();
            }
            assertEquals(Arrays.asList("g2", "g3", "g1"), saved);
        } finally {
            server.stop();
            AccountTests.reset();
        }
    }
}

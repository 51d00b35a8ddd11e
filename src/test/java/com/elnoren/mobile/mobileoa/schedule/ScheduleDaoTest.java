/*
 * Exercises ScheduleDao against the app's SQLite tables under Robolectric, together with two
 * features built on it. setUp starts the test login system, takes the DAO singleton and empties
 * ScheduleTable and LabelTable, so each test sees only its own rows. Tests log a user in with
 * TestLogins, insert labels and schedules through the DAO, then check grouped lists, counts,
 * updates, deletes and the hand-over of guest rows. The last two tests open the schedule fragment
 * to check its rows, and check that login posts a due-reminder notification that logout takes
 * away.
 */
package com.elnoren.mobile.mobileoa.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.SwipeBackFragmentContainerActivity;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.TestLogins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDaoTest {
    /**
     * The Robolectric application serves as the context for both the DAO and the database helper.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ScheduleDao dao;

    @Before
    public void setUp() throws Exception {
        TestLogins.start();
        dao = ScheduleDao.getInstance(app);
        // The DAO and helper are singletons shared across tests, so both tables are emptied
        // instead of recreated; otherwise label ids and schedules would carry over.
        ScheduleDbHelper.getInstance(app).getWritableDatabase().execSQL("delete from ScheduleTable");
        ScheduleDbHelper.getInstance(app).getWritableDatabase().execSQL("delete from LabelTable");
    }

    /**
     * Builds a schedule with only title, label id, happen time and done flag set, and returns the
     * id the DAO assigns.
     */
    private int insert(String title, int labelId, long happentime, int done) {
        ScheduleInfo info = new ScheduleInfo();
        info.setTitle(title);
        info.setLableId(labelId);
        info.setHappentime(happentime);
        info.setDonestate(done);
        return dao.insert(info);
    }

    /**
     * Flattens the list to titles; header entries in grouped lists are items whose title is the
     * header text, so they appear in the same list.
     */
    private static List<String> titles(List<ScheduleInfo> infos) {
        List<String> titles = new ArrayList<>();
        for (ScheduleInfo info : infos) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    @Test
    public void schedulesAreListedUnderTheirLabelsThenDefaultThenDone() {
        TestLogins.login("u1");
        // Happen times are offsets from now, so "later" lies in the future and the others in the
        // past.
        long now = System.currentTimeMillis();
        ScheduleLabelInfo label = new ScheduleLabelInfo();
        label.setLabelname("Work");
        label.setCid(dao.insertLabel(label));
        insert("report", label.getCid(), now - 1000, 0);
        int call = insert("call", 0, now - 2000, 0);
        insert("older call", 0, now - 3000, 0);
        insert("done", 0, now - 4000, 1);
        insert("later", 0, now + 60000, 0);

        // Expected grouping: each label's name followed by its pending schedules, then the default
        // header with unlabelled pending ones latest first (later, call, older call), then the
        // done header and done schedules.
        assertEquals(Arrays.asList("Work", "report", "默认", "later", "call", "older call", "已完成", "done"),
                titles(dao.getScheduleList("u1")));
        // Status 1 selects only the done schedule; this query takes no user.
        assertEquals(Arrays.asList("done"), titles(dao.queryOrderedByColumn(1, "happentime")));
        // Pending schedules for u1 in ascending happen time: older call (now-3s), call (now-2s),
        // report (now-1s), later (now+60s).
        assertEquals(Arrays.asList("older call", "call", "report", "later"), titles(dao.queryDoneByHappenTime(0, "u1")));
        assertEquals(3, dao.countPending("u1"));

        // updateDoneState returns the number of rows changed and also sets the read state to 1, as
        // the next line checks.
        assertEquals(1, dao.updateDoneState(dao.getById(call), 1));
        assertEquals(1, dao.getById(call).getReadstate());
        assertEquals(2, dao.countPending("u1"));
        // Done schedules for u1 by happen time: call (now-2s) comes before done (now-4s).
        assertEquals(Arrays.asList("call", "done"), titles(dao.queryOrderedBy(1, "happentime", "u1")));

        // Once the label is deleted, report falls under the default header and is ordered by time,
        // latest first: later, report, older call; the done section becomes call then done.
        assertEquals(1, dao.deleteLabel(label));
        assertEquals(Arrays.asList("默认", "later", "report", "older call", "已完成", "call", "done"),
                titles(dao.getScheduleList("u1")));
        assertEquals(1, dao.deleteById(call));
        // After deleting, a lookup by that id gives null.
        assertEquals(null, dao.getById(call));
    }

    @Test
    public void schedulesSavedBeforeLoginGoToTheAccountThatLogsIn() {
        // Inserted while nobody is logged in, with happen time 1.
        insert("guest", 0, 1, 0);
        dao.insertLabel(new ScheduleLabelInfo());
        TestLogins.login("u2");
        insert("mine", 0, 2, 0);
        // Only the guest schedule changes owner; "mine" already belongs to u2, so the count is 1.
        assertEquals(1, dao.updateAccount("u2"));
        assertEquals(1, dao.updateLabelAccount("u2"));
        // Both schedules now belong to u2 and come back latest first: mine (time 2) then guest
        // (time 1).
        assertEquals(Arrays.asList("mine", "guest"), titles(dao.queryLabelSchedules(0, "u2")));
        assertEquals(1, dao.queryLabels("u2").size());
        // The old account u1 keeps nothing.
        assertTrue(dao.queryLabelSchedules(0, "u1").isEmpty());
    }

    @Test
    public void dueRemindersCountOnlyUnreadOnesWithReminderOn() {
        TestLogins.login("u1");
        long now = System.currentTimeMillis();
        // The same object is inserted twice with different reminder times; only the first, a
        // second in the past, is due.
        ScheduleInfo info = new ScheduleInfo();
        info.setRemindState(1);
        info.setRemindtime(now - 1000);
        int id = dao.insert(info);
        info.setRemindtime(now + 60000);
        dao.insert(info);
        assertEquals(1, dao.countDueReminders("u1"));
        // Marking the due schedule as read removes it from the count, even though its reminder is
        // still on.
        dao.updateReadState(1, id);
        assertEquals(0, dao.countDueReminders("u1"));
    }

    /**
     * Builds a fresh row with no convertView, so each call reflects the adapter's current data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A schedule row shows its checkbox, rendered as "[x] " or "[ ] " plus its text; a header row
     * hides the checkbox and is rendered by its label text.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            CheckBox done = (CheckBox) row.findViewById(R.id.cbDone);
            rows.add(done.getVisibility() == View.VISIBLE ? (done.isChecked() ? "[x] " : "[ ] ") + done.getText()
                    : ((TextView) row.findViewById(R.id.tvLabel)).getText().toString());
        }
        return rows;
    }

    @Test
    public void scheduleScreenShowsEachLabelAndMarksOneDone() {
        TestLogins.login("u1");
        ScheduleLabelInfo work = new ScheduleLabelInfo();
        work.setLabelname("工作");
        int workId = dao.insertLabel(work);
        ScheduleLabelInfo home = new ScheduleLabelInfo();
        home.setLabelname("家务");
        int homeId = dao.insertLabel(home);
        // Within each label, rows are listed latest first, so the time-3 schedule comes before the
        // time-2 one.
        insert("开会", workId, 3, 0);
        int report = insert("写周报", workId, 2, 0);
        insert("买菜", homeId, 1, 0);
        // As the Mine tab's 日程 opens it.
        Intent intent = new Intent(app, SwipeBackFragmentContainerActivity.class).putExtra("fragment", ScheduleFragment.class.getName());
        SwipeBackFragmentContainerActivity screen = Robolectric.buildActivity(SwipeBackFragmentContainerActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lvSchedules);
        assertEquals(Arrays.asList("工作", "[ ] 开会", "[ ] 写周报", "家务", "[ ] 买菜"), rows(list));

        // Row 2 is the second schedule under the first label; ticking it must store donestate 1
        // and move it under the done header at the end.
        row(list, 2).findViewById(R.id.cbDone).performClick();
        assertEquals(1, dao.getById(report).getDonestate());
        assertEquals(Arrays.asList("工作", "[ ] 开会", "家务", "[ ] 买菜", "已完成", "[x] 写周报"), rows(list));
    }

    @Test
    public void loginRemindsOfDueSchedulesAndLogoutTakesItAway() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestLogins.login("u1");
        ScheduleInfo due = new ScheduleInfo();
        due.setTitle("交报告");
        due.setRemindState(1);
        due.setRemindtime(System.currentTimeMillis() - 1000);
        dao.insert(due);
        // A logout right after inserting leaves no notification behind.
        AccountManager.peekInstance().runAllLogoutTasks();
        assertEquals(0, shadowOf(notifications).size());

        TestLogins.login("u1");
        // Logging in again posts a reminder whose text counts the one due schedule.
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("您有1个日程到时间了", reminder.extras.getString(Notification.EXTRA_TEXT));
        AccountManager.peekInstance().runAllLogoutTasks();
        assertEquals(0, shadowOf(notifications).size());

        // u2 owns no due schedule, so its login posts nothing.
        TestLogins.login("u2");
        assertEquals(0, shadowOf(notifications).size());
    }
}

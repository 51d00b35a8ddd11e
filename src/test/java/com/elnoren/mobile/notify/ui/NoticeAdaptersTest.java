/*
 * Robolectric tests for the notice screens' adapters and for the parcel round trip of TNoticeData.
 * NoticeListAdapter2 mixes folders and notices, routes button clicks to its listeners and shows
 * checkboxes only in choice model. ShowNoticeAdapter lays out the notice, its reply notices, a
 * sort and praise bar, then the replies. NotifyHistoryAdapter draws a different icon and tag for
 * each recipient type. Views are built against a Robolectric activity and a FrameLayout parent,
 * and some calls pass an earlier row back as the convert view to check that rebinding resets it.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ModeConstants;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.NotifyHistoryAdapter;
import com.elnoren.mobile.notify.bean.Folders;
import com.elnoren.mobile.notify.bean.Notices;
import com.elnoren.mobile.notify.bean.TNoticeData;
import com.elnoren.mobile.notify.widget.FolderItemView;
import com.elnoren.mobile.notify.widget.NoticeItemView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeAdaptersTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and parent.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final ViewGroup parent = new FrameLayout(activity);

    private static NoticeInfo notice(int id, String title) {
        NoticeInfo n = new NoticeInfo();
        n.setId(id);
        n.setTitle(title);
        return n;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Folders folder(int id) {
        Folders f = new Folders();
        f.setId(id);
        return f;
    }

    @Test
    public void noticeListShowsNoticesAndFoldersWithChoiceAndListeners() {
        List<Parcelable> items = new ArrayList<>();
        items.add(folder(1));
        items.add(folder(2));
        items.add(notice(3, "放假"));
        items.add(notice(4, "考试"));
        NoticeListAdapter2 adapter = new NoticeListAdapter2(activity, items);
        final List<Object> clicked = new ArrayList<>();
        // Both listeners append to one list, so the assertion also checks which listener fired for
        // which row, in click order.
        adapter.setDeleteItemListener(clicked::add);
        adapter.setFolderItemListener(clicked::add);

        // Outside choice model the folder row hides its checkbox.
        FolderItemView folderView = (FolderItemView) adapter.getView(0, null, parent);
        assertEquals(View.GONE, folderView.checkBox.getVisibility());
        folderView.findViewById(R.id.btnOperate).performClick();
        adapter.getView(2, null, parent).findViewById(R.id.btnDelete).performClick();
        // The listeners receive the adapter's own item objects, so plain list equality matches
        // them.
        assertEquals(Arrays.asList(items.get(0), items.get(2)), clicked);

        adapter.setChoiceModel(true);
        // The selected notice is a new object with id 4 and a different title, yet row 3 is
        // checked, so the selection match needs neither the same instance nor the same title.
        adapter.setSelectedNotices(Collections.singletonList(notice(4, "copy")));
        adapter.setSelectedFolders(Collections.singletonList(folder(2)));
        // Rebinding folderView to position 1 must show folder 2's checked state, not folder 1's.
        FolderItemView f2 = (FolderItemView) adapter.getView(1, folderView, parent);
        assertEquals(View.VISIBLE, f2.checkBox.getVisibility());
        assertTrue(f2.checkBox.isChecked());
        NoticeItemView n1 = (NoticeItemView) adapter.getView(3, null, parent);
        assertTrue(n1.checkBox.isChecked());
        // Reusing the checked view for notice 3 must clear the checkbox.
        assertFalse(((NoticeItemView) adapter.getView(2, n1, parent)).checkBox.isChecked());

        // This source hides folder checkboxes even while choice model is on.
        adapter.setSource(ModeConstants.FROM_FOLDER_DISABLED);
        assertEquals(View.GONE, ((FolderItemView) adapter.getView(1, null, parent)).checkBox.getVisibility());
    }

    /**
     * Replies are parsed from JSON with creatorName u<i> and content c<i>, so each row shows which
     * reply it holds; the order list puts "最新" first.
     */
    private ShowNoticeAdapter detail(NoticeInfo notice, int replies) {
        List<TopicReply> items = new ArrayList<>();
        for (int i = 0; i < replies; i++) {
            items.add(new Gson().fromJson("{\"creatorName\":\"u" + i + "\",\"content\":\"c" + i + "\"}", TopicReply.class));
        }
        ShowNoticeAdapter adapter = new ShowNoticeAdapter(activity, items, null);
        TopicReplyOrder order = new TopicReplyOrder();
        order.setOrders(Arrays.asList("最新", "最早"));
        adapter.setReplyOrder(order);
        adapter.setNoticeInfo(notice);
        return adapter;
    }

    @Test
    public void noticeDetailShowsNoticeSortBarAndReplies() {
        NoticeInfo notice = notice(1, "通知");
        notice.setReply(Arrays.asList(notice(2, "回执一"), notice(3, "回执二")));
        ShowNoticeAdapter adapter = detail(notice, 3);
        // The six positions are 0 and 1, the bar at 2, and the three replies at 3 to 5.
        assertEquals(6, adapter.getCount());
        assertEquals("回执二", text(adapter.getView(1, null, parent), R.id.tvTitle));
        View bar = adapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tvReplyOrder).getVisibility());
        // The bar shows the first entry of the order list.
        assertEquals("最新", text(bar, R.id.tvReplyOrder));
        assertEquals("c0", text(adapter.getView(3, null, parent), R.id.tvContent));
        assertEquals("c2", text(adapter.getView(5, null, parent), R.id.tvContent));

        // one reply: no order, praise users only when praised
        notice = notice(1, "通知");
        notice.setPraise_count(2);
        // With one reply, position 0 is itself the bar view; the sort order is hidden and the
        // praise count reads "2人赞过".
        bar = detail(notice, 1).getView(0, null, parent);
        assertEquals(View.GONE, bar.findViewById(R.id.tvReplyOrder).getVisibility());
        assertEquals("2人赞过", text(bar, R.id.tvPraiseUser));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tvPraiseUser).getVisibility());
        notice.setPraise_count(0);
        // With no praise, the praise text hides but the bar stays visible.
        bar = detail(notice, 0).getView(0, null, parent);
        assertEquals(View.GONE, bar.findViewById(R.id.tvPraiseUser).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        notice.setSourceType(4001);
        // With sourceType 4001 the whole row at position 0 is GONE.
        assertEquals(View.GONE, detail(notice, 2).getView(0, null, parent).getVisibility());
    }

    private static NotifyHistory history(int type, String json) {
        NotifyHistory h = new NotifyHistory();
        h.setTargetType(type);
        h.setJson(json);
        return h;
    }

    @Test
    public void rowsShowEachKindOfRecipient() {
        List<NotifyHistory> items = new ArrayList<>();
        // Each type has its own JSON shape: names under name or groupName, pictures under
        // photoList, pic or listPic, and type 6 is an array of mixed recipients.
        items.add(history(1, "{\"name\":\"读书会\",\"photoList\":[\"/p/1.png\",\"/p/2.png\"]}"));
        items.add(history(2, "{\"name\":\"教务处\"}"));
        items.add(history(3, "{\"name\":\"王老师\",\"pic\":\"/p/w.png\"}"));
        items.add(history(4, "{\"name\":\"三年二班\"}"));
        items.add(history(5, "{\"groupName\":\"备课群\",\"listPic\":[\"/p/3.png\"]}"));
        items.add(history(6, "[{\"targetType\":3,\"contactPersonInfo\":{\"name\":\"甲\"}},"
                + "{\"targetType\":2,\"contactsDepartmentInfo\":{\"name\":\"乙\"}}]"));
        NotifyHistoryAdapter adapter = new NotifyHistoryAdapter(activity, items);
        // The type 6 name joins its recipients' names with "、" in array order.
        String[] names = {"读书会", "教务处", "王老师", "三年二班", "备课群", "甲、乙"};
        // Only type 2 ("部门") and type 3 ("个人") get a tag; the others show empty text.
        String[] tags = {"", "部门", "个人", "", "", ""};
        // icon container, drawable icon, avatar, avatar pictures
        int[][] icons = {{View.VISIBLE, View.GONE, View.VISIBLE, 2}, {View.VISIBLE, View.VISIBLE, View.GONE, 0},
                {View.VISIBLE, View.GONE, View.VISIBLE, 1}, {View.GONE, View.GONE, View.VISIBLE, 0},
                {View.VISIBLE, View.GONE, View.VISIBLE, 1}, {View.VISIBLE, View.VISIBLE, View.GONE, 0}};
        View row = null;
        for (int i = 0; i < items.size(); i++) {
            // Row 4 reuses row 3's view, whose icon container was GONE, so its expected values
            // check that binding sets every icon part again.
            row = adapter.getView(i, i == 4 ? row : null, parent);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tvHistory)).getText().toString());
            assertEquals(tags[i], ((TextView) row.findViewById(R.id.tvTag)).getText().toString());
            GroupAvatar avatar = (GroupAvatar) row.findViewById(R.id.ivGroup);
            int[] expected = {row.findViewById(R.id.flIcon).getVisibility(),
                    row.findViewById(R.id.ivNote).getVisibility(), avatar.getVisibility(), avatar.getChildCount()};
            // Joining the four readings into one string puts the whole row's state in any failure
            // message.
            assertEquals("row " + i, java.util.Arrays.toString(icons[i]), java.util.Arrays.toString(expected));
        }
    }


    @Test
    public void noticeDataSurvivesParcel() {
        TNoticeData data = new TNoticeData();
        Notices notices = new Notices();
        notices.setAllCount(12);
        notices.setList(Arrays.asList(notice(1, "a"), notice(2, "b")));
        data.setNotices(notices);
        data.setTopNotices(Collections.singletonList(notice(3, "top")));
        NoticeInfo mine = notice(4, "mine");
        mine.setReply(Collections.singletonList(notice(5, "re")));
        data.setMySendNotice(mine);
        Folders folder = new Folders();
        folder.setName("f");
        // A default Folders goes in second, so a size of 2 shows an empty folder survives the
        // parcel.
        data.setFolders(Arrays.asList(folder, new Folders()));

        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinds the parcel; reading from the write position would read nothing.
        parcel.setDataPosition(0);
        TNoticeData copy = TNoticeData.CREATOR.createFromParcel(parcel);

        assertEquals(12, copy.getNotices().getAllCount());
        assertEquals("b", copy.getNotices().getList().get(1).getTitle());
        assertEquals(3, copy.getTopNotices().get(0).getId());
        assertEquals("re", copy.getMySendNotice().getReply().get(0).getTitle());
        assertEquals("f", copy.getFolders().get(0).getName());
        assertEquals(2, copy.getFolders().size());
    }
}

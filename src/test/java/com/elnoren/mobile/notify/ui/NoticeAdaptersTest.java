package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ModeConstants;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.bean.Folders;
import com.elnoren.mobile.notify.widget.FolderItemView;
import com.elnoren.mobile.notify.widget.NoticeDetailView;
import com.elnoren.mobile.notify.widget.NoticeItemView;
import com.elnoren.mobile.notify.widget.ReplySortBarView;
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
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final ViewGroup parent = new FrameLayout(activity);

    private static NoticeInfo notice(int id, String title) {
        NoticeInfo n = new NoticeInfo();
        n.setId(id);
        n.setTitle(title);
        return n;
    }

    private static Folders folder(int id) {
        Folders f = new Folders();
        f.setId(id);
        f.setName("夹" + id);
        f.setCount(id);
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
        adapter.setDeleteItemListener(clicked::add);
        adapter.setFolderItemListener(clicked::add);

        FolderItemView folderView = (FolderItemView) adapter.getView(0, null, parent);
        assertEquals(View.GONE, folderView.checkBox.getVisibility());
        assertEquals("夹1(1)", ((TextView) folderView.findViewById(R.id.tvName)).getText().toString());
        folderView.findViewById(R.id.btnOperate).performClick();
        NoticeItemView noticeView = (NoticeItemView) adapter.getView(2, null, parent);
        noticeView.findViewById(R.id.btnDelete).performClick();
        assertEquals(Arrays.asList(items.get(0), items.get(2)), clicked);

        adapter.setChoiceModel(true);
        adapter.setSelectedNotices(Collections.singletonList(notice(4, "copy")));
        adapter.setSelectedFolders(Collections.singletonList(folder(2)));
        FolderItemView f1 = (FolderItemView) adapter.getView(0, null, parent);
        FolderItemView f2 = (FolderItemView) adapter.getView(1, f1, parent);
        assertSame(f1, f2);
        assertEquals(View.VISIBLE, f2.checkBox.getVisibility());
        assertTrue(f2.checkBox.isChecked());
        assertEquals(View.GONE, f2.findViewById(R.id.btnOperate).getVisibility());
        NoticeItemView n1 = (NoticeItemView) adapter.getView(3, null, parent);
        assertTrue(n1.checkBox.isChecked());
        assertEquals(View.VISIBLE, n1.checkBox.getVisibility());
        assertFalse(((NoticeItemView) adapter.getView(2, n1, parent)).checkBox.isChecked());

        adapter.setSource(ModeConstants.FROM_FOLDER_DISABLED);
        assertEquals(View.GONE, ((FolderItemView) adapter.getView(1, null, parent)).checkBox.getVisibility());
    }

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
        assertEquals(6, adapter.getCount());
        NoticeDetailView second = (NoticeDetailView) adapter.getView(1, null, parent);
        assertEquals("回执二", ((TextView) second.findViewById(R.id.tvTitle)).getText().toString());
        ReplySortBarView bar = (ReplySortBarView) adapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tvReplyOrder).getVisibility());
        assertEquals("最新", ((TextView) bar.findViewById(R.id.tvReplyOrder)).getText().toString());
        View reply = adapter.getView(3, null, parent);
        assertEquals("c0", ((TextView) reply.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("c2", ((TextView) adapter.getView(5, reply, parent).findViewById(R.id.tvContent)).getText().toString());

        // one reply: no order, praise users only when praised
        notice = notice(1, "通知");
        notice.setPraise_count(2);
        bar = (ReplySortBarView) detail(notice, 1).getView(0, null, parent);
        assertEquals(View.GONE, bar.findViewById(R.id.tvReplyOrder).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tvPraiseUser).getVisibility());
        assertEquals("2人赞过", ((TextView) bar.findViewById(R.id.tvPraiseUser)).getText().toString());
        notice.setPraise_count(0);
        bar = (ReplySortBarView) detail(notice, 0).getView(0, null, parent);
        assertEquals(View.GONE, bar.findViewById(R.id.tvPraiseUser).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        notice.setSourceType(4001);
        assertEquals(View.GONE, detail(notice, 2).getView(0, null, parent).getVisibility());
    }
}

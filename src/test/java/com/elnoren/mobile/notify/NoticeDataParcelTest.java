package com.elnoren.mobile.notify;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.elnoren.mobile.notify.bean.Folders;
import com.elnoren.mobile.notify.bean.Notices;
import com.elnoren.mobile.notify.bean.TNoticeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NoticeDataParcelTest {

    private static NoticeInfo notice(int id, String title) {
        NoticeInfo n = new NoticeInfo();
        n.setId(id);
        n.setTitle(title);
        return n;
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
        folder.setId(9);
        folder.setName("f");
        data.setFolders(Arrays.asList(folder, new Folders()));

        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TNoticeData copy = TNoticeData.CREATOR.createFromParcel(parcel);

        assertEquals(12, copy.getNotices().getAllCount());
        assertEquals("b", copy.getNotices().getList().get(1).getTitle());
        assertEquals(3, copy.getTopNotices().get(0).getId());
        assertEquals("re", copy.getMySendNotice().getReply().get(0).getTitle());
        assertEquals(2, copy.getFolders().size());
        assertEquals("f", copy.getFolders().get(0).getName());
    }
}

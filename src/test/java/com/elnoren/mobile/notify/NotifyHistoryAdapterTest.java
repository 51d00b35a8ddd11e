package com.elnoren.mobile.notify;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.GroupAvatar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyHistoryAdapterTest {

    private static NotifyHistory history(int type, String json) {
        NotifyHistory h = new NotifyHistory();
        h.setTargetType(type);
        h.setJson(json);
        return h;
    }

    @Test
    public void rowsShowEachKindOfRecipient() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<NotifyHistory> items = new ArrayList<>();
        items.add(history(1, "{\"name\":\"读书会\",\"photoList\":[\"/p/1.png\",\"/p/2.png\"]}"));
        items.add(history(2, "{\"name\":\"教务处\"}"));
        items.add(history(3, "{\"name\":\"王老师\",\"pic\":\"/p/w.png\"}"));
        items.add(history(4, "{\"name\":\"三年二班\"}"));
        items.add(history(5, "{\"groupName\":\"备课群\",\"listPic\":[\"/p/3.png\"]}"));
        items.add(history(6, "[{\"targetType\":3,\"contactPersonInfo\":{\"name\":\"甲\"}},"
                + "{\"targetType\":2,\"contactsDepartmentInfo\":{\"name\":\"乙\"}}]"));
        NotifyHistoryAdapter adapter = new NotifyHistoryAdapter(activity, items);
        String[] names = {"读书会", "教务处", "王老师", "三年二班", "备课群", "甲、乙"};
        String[] tags = {"", "部门", "个人", "", "", ""};
        // icon container, drawable icon, avatar, avatar pictures
        int[][] icons = {{View.VISIBLE, View.GONE, View.VISIBLE, 2}, {View.VISIBLE, View.VISIBLE, View.GONE, 0},
                {View.VISIBLE, View.GONE, View.VISIBLE, 1}, {View.GONE, View.GONE, View.VISIBLE, 0},
                {View.VISIBLE, View.GONE, View.VISIBLE, 1}, {View.VISIBLE, View.VISIBLE, View.GONE, 0}};
        ViewGroup parent = new FrameLayout(activity);
        View row = null;
        for (int i = 0; i < items.size(); i++) {
            row = adapter.getView(i, i == 4 ? row : null, parent);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tvHistory)).getText().toString());
            assertEquals(tags[i], ((TextView) row.findViewById(R.id.tvTag)).getText().toString());
            GroupAvatar avatar = (GroupAvatar) row.findViewById(R.id.ivGroup);
            int[] expected = {row.findViewById(R.id.flIcon).getVisibility(),
                    row.findViewById(R.id.ivNote).getVisibility(), avatar.getVisibility(), avatar.getChildCount()};
            assertEquals("row " + i, java.util.Arrays.toString(icons[i]), java.util.Arrays.toString(expected));
        }
    }
}

/*
 * Opens a course chat screen whose right-hand title action is handled by a CourseInfoClickListener
 * given this activity. The "courseInfo" extra is stored in a static field, so every instance and
 * anything in the package reads the value from the most recent onCreate. The static cachedChats
 * list likewise lives for the whole process.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * A course's chat (extra "courseInfo"); its title bar opens the course info.
 */
public class CourseChatActivity extends Activity {

    /**
     * Static, so each onCreate overwrites it for every instance; it becomes null when the extra is
     * absent.
     */
    static Parcelable courseInfo;
    /** The course chats loaded for the current user; cleared at logout. */
    public static final List<ConversationInfo> cachedChats = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_chat);
        courseInfo = getIntent().getParcelableExtra("courseInfo");
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.viewTitleBar);
        titleBar.ivLeftExit.setVisibility(View.VISIBLE);
        titleBar.tvLeftExit.setText(R.string.course_chat);
        titleBar.tvRight.setVisibility(View.VISIBLE);
        titleBar.tvRight.setText(R.string.course_info);
        titleBar.tvRight.setOnClickListener(new CourseInfoClickListener(this));
    }
}

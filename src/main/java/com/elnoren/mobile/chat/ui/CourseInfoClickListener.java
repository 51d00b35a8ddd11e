/*
 * Opens the course info screen for a result when clicked. It passes the course info held in a
 * static field of CourseChatActivity, not anything taken from the clicked view.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.app.ActivityLauncher;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class CourseInfoClickListener implements View.OnClickListener {
    final CourseChatActivity activity;

    CourseInfoClickListener(CourseChatActivity courseChatActivity) {
        this.activity = courseChatActivity;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Intent i = new Intent(activity, CourseInfoActivity.class);
        i.putExtra("courseInfo", CourseChatActivity.courseInfo);
        // The result comes back with request code 65316, so the chat activity's result handling
        // must check for that same code.
        ActivityLauncher.startActivityForResult(activity, i, 65316);
        NBSActionInstrumentation.onClickEventExit();
    }
}

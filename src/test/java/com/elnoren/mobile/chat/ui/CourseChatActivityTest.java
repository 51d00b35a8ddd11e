/*
 * A single Robolectric test: when CourseChatActivity is opened with a courseInfo Bundle, its right
 * title-bar button starts CourseInfoActivity for a result. That launch uses request code 65316 and
 * passes the same course on under the same extra key.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CourseChatActivityTest {

    @Test
    public void courseInfoButtonOpensTheCourseInfoForResultWithTheStoredCourse() {
        Bundle course = new Bundle();
        course.putString("courseId", "c7");
        // Only courseId is set in the bundle, and that id is the value checked on the outgoing
        // intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseChatActivity.class).putExtra("courseInfo", course);
        CourseChatActivity activity = Robolectric.buildActivity(CourseChatActivity.class, intent).setup().get();

        ((TitleBarView) activity.findViewById(R.id.viewTitleBar)).tvRight.performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CourseInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(65316, started.requestCode);
        // Bundle is Parcelable, so reading it with getParcelableExtra gives back the whole course
        // bundle.
        assertEquals("c7", ((Bundle) started.intent.getParcelableExtra("courseInfo")).getString("courseId"));
    }
}

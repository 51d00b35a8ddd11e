/*
 * Opens the course list in WebAppViewerActivity: the list URL, the mine_course string as title and
 * the caller's toolbar type go into a WebViewerParams passed under the extra "webViewerParams".
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Opens the user's courses.
 */
public class CourseHelper {

    public static void openCourse(Activity activity, int toolbarType) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getCourseListUrl());
        params.setTitle(activity.getString(R.string.mine_course));
        params.setToolbarType(toolbarType);
        activity.startActivity(new Intent(activity, WebAppViewerActivity.class).putExtra("webViewerParams", params));
    }
}

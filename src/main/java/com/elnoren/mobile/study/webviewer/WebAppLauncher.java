/*
 * Opens a URL in WebAppCommonViewer from an Activity, a support Fragment or a Context. The public
 * overloads all lead to one private method, which hands a task to TaskRunner. That task works out
 * a Context from the caller and gives up if there is none. It then builds an Intent carrying
 * WebViewerParams and starts it through the most specific starter it found.
 */
package com.elnoren.mobile.study.webviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.util.SafeRunnable;
import com.elnoren.util.TaskRunner;

public class WebAppLauncher {

    /**
     * Private so the class is only used through its static helpers.
     */
    private WebAppLauncher() {
    }

    public static void openPage(final Activity activity, final String title, final String url) {
        openPage((Object) activity, title, url);
    }

    public static void openPage(final Fragment fragment, final String title, final String url) {
        openPage((Object) fragment, title, url);
    }

    public static void openPage(final Context context, final String title, final String url) {
        openPage((Object) context, title, url);
    }

    /**
     * target is typed Object so one body can serve every overload, with the real type recovered by
     * instanceof checks inside the task.
     */
    private static void openPage(final Object target, final String title, final String url) {
        // Wrapped in SafeRunnable and passed to TaskRunner, so openPage itself does not start the
        // activity.
        TaskRunner.execute(new SafeRunnable() {
            @Override
            public void tryit() {
                android.app.Fragment platformFragment = null;
                Fragment supportFragment = null;
                Activity activity = null;
                Context context = null;
                // Activity is checked before Context because every Activity is also a Context; in
                // the other order an activity would take the Context branch and get a needless
                // new-task flag.
                if (target instanceof Activity) {
                    activity = (Activity) target;
                    context = activity;
                } else if (target instanceof Fragment) {
                    supportFragment = (Fragment) target;
                    // A support Fragment that is not attached returns a null context, which ends
                    // the launch quietly below.
                    context = supportFragment.getContext();
                } else if (target instanceof android.app.Fragment) {
                    platformFragment = (android.app.Fragment) target;
                    // A platform Fragment uses its host Activity as the context, which is null
                    // when the fragment is detached.
                    context = platformFragment.getActivity();
                } else if (target instanceof Context) {
                    context = (Context)target;
                }
                // Also catches a null target or one of none of the expected types, so nothing is
                // launched and no error is raised.
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, WebAppCommonViewer.class);
                WebViewerParams params = new WebViewerParams();
                // Every page opened through this class gets the same fixed toolbar type.
                params.setToolbarType(2);
                params.setTitle(title);
                params.setUrl(url);
                // The extra key has to match the one the viewer reads its parameters from.
                intent.putExtra("webViewerParams", params);
                // Starting from the Activity or Fragment itself keeps the viewer in the caller's
                // task.
                if (activity != null) {
                    activity.startActivity(intent);
                } else if (supportFragment != null) {
                    supportFragment.startActivity(intent);
                } else if (platformFragment != null) {
                    platformFragment.startActivity(intent);
                } else {
                    // A plain Context such as the Application has no task to join, and Android
                    // requires FLAG_ACTIVITY_NEW_TASK when an activity is started from one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }
}

/*
 * A runnable JUnit method rather than a check. It starts the StandInServer, marks shared storage
 * as mounted and builds MainTabActivity through its full setup under Robolectric. It then prints
 * the server URL, the application class, the activity class and an indented tree of the content
 * views. print walks the tree depth first, one line per view with its resource name and any text,
 * and lists a TabHost's tabs from Robolectric's shadow. The server is stopped in finally, even
 * when setup throws.
 */
package com.elnoren.mobile;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The start command (README "Start"): the stand-in server, the app, its launcher activity; prints
 * the launcher's view tree.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.startForApp();
        // A device's shared storage is mounted; Robolectric's is not unless told so.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            System.out.println("stand-in server at " + server.url());
            // Under lazy loading, the application is created at this call, after storage was
            // marked mounted.
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            Activity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            System.out.println("screen: " + activity.getClass().getName());
            // Printing starts at android.R.id.content, so only the activity's own layout is shown
            // and the window decor is left out.
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // Views without an id report View.NO_ID (-1), so only positive ids are looked up by name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Text is quoted, so an empty TextView still shows as "".
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof TabHost) {
            // Robolectric's TabHost keeps the tabs as specs, not as indicator views.
            List<TabHost.TabSpec> tabs = ReflectionHelpers.getField(Shadow.extract(view), "tabSpecs");
            for (TabHost.TabSpec tab : tabs) {
                // The shown tab is found by comparing each spec's tag with getCurrentTabTag and is
                // marked "(shown)".
                boolean current = tab.getTag().equals(((TabHost) view).getCurrentTabTag());
                System.out.println(indent + "  tab " + tab.getTag() + " \"" + Shadows.shadowOf(tab).getIndicatorLabel() + "\"" + (current ? " (shown)" : ""));
            }
        }
        // Each level adds two spaces; a TabHost's children are printed after its tab list.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

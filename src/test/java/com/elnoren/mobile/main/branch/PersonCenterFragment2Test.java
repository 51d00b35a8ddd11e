/*
 * Tests PersonCenterFragment2, the Mine tab of MainTabActivity, against a StandInServer. It covers
 * the logged-in header, the flower count, each entry's target screen, refresh and scroll-to-top
 * events, how often a QR tap asks for the profile, and the logged-out state. openMine builds the
 * activity on the tabMine tab and takes the fragment by that tag; view, flowers and next then read
 * from it. Each test logs in itself, except the logged-out test, which logs in only at its end.
 */
package com.elnoren.mobile.main.branch;

import static com.elnoren.mobile.main.branch.PersonTests.click;
import static com.elnoren.study.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.SwipeBackFragmentContainerActivity;
import com.elnoren.mobile.clouddisk.ui.CloudFileListActivity;
import com.elnoren.mobile.group.HomeGroupContainerActivity;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.main.Model.BackTopEvent;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.note.ui.BookNoteFragment;
import com.elnoren.mobile.resource.ResourceActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragment2Test {

    private StandInServer server;
    private FragmentActivity activity;
    private PersonCenterFragment2 fragment;

    @Before
    public void setUp() throws Exception {
        server = PersonTests.start();
    }

    @After
    public void tearDown() throws Exception {
        PersonTests.stop(server);
    }

    /** The main screen opened on its Mine tab, as AppApplication.restartToMine asks for it. */
    private void openMine() {
        Bundle args = new Bundle();
        args.putString("setCurrentTabTag", "tabMine");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("args", args);
        activity = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // The fragment is found under the same tabMine tag the args asked for.
        fragment = (PersonCenterFragment2) activity.getSupportFragmentManager().findFragmentByTag("tabMine");
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private String flowers() {
        View view = view(R.id.statisView);
        // flowers returns null while the statistics view is hidden, so an await on its text keeps
        // waiting until the count has loaded and the view is visible.
        return view.getVisibility() == View.VISIBLE ? ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString() : null;
    }

    /** What the next started screen is: its class, and the page or fragment it shows. */
    private String next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        WebViewerParams params = intent.getParcelableExtra("webViewerParams");
        // A missing WebViewerParams adds an empty string and a null fragment extra adds the text
        // "null". A screen with neither reads as its class name, two spaces and "null".
        return intent.getComponent().getClassName() + " " + (params == null ? "" : params.getUrl())
                + " " + intent.getStringExtra("fragment");
    }

    @Test
    public void showsTheAccountItsFlowersAndOpensEachEntry() throws Exception {
        PersonTests.login();
        openMine();
        assertEquals("李雷", ((TextView) view(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.ivQRCode).getVisibility());
        await(() -> "鲜花 12".equals(flowers()));

        click(view(R.id.ivQRCode));
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("李雷", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        card.dismiss();

        // Each pair is an entry view and a text that the next started screen's description must
        // contain. myCourse is listed twice: once checked for the web viewer on the local server's
        // address, once for the /course/list path. The note entry expects two spaces because it
        // has no page URL before the fragment class.
        Object[][] entries = {
                {R.id.rlTop, PersonProfileActivity.class.getName()},
                {R.id.myCourse, WebAppViewerActivity.class.getName() + " http://127.0.0.1"},
                {R.id.myCourse, "/course/list"},
                {R.id.mySubscrip, ResourceActivity.class.getName()},
                {R.id.myGroup, HomeGroupContainerActivity.class.getName()},
                {R.id.myPurse, "/purse/index"},
                {R.id.yunPan, CloudFileListActivity.class.getName()},
                {R.id.note, SwipeBackFragmentContainerActivity.class.getName() + "  " + BookNoteFragment.class.getName()},
                {R.id.setting, AppSettingActivity.class.getName()},
        };
        for (Object[] entry : entries) {
            click(view((Integer) entry[0]));
            String started = next();
            assertTrue(started + " for " + entry[1], started != null && started.contains((String) entry[1]));
        }

        click(view(R.id.rlTop));
        // The profile entry passes the current user as a UserProfile under qrcodeinfo.
        UserProfile profile = (UserProfile) shadowOf(activity).getNextStartedActivity().getSerializableExtra("qrcodeinfo");
        assertEquals("50001", profile.getUid());
        click(view(R.id.myGroup));
        assertEquals(HomeGroupContainerActivity.class.getName() + "  null", next());
        // A performClick straight after the helper's click counts as a second fast tap and must
        // start nothing.
        view(R.id.myGroup).performClick();
        assertNull("a second fast tap is dropped", next());
    }

    @Test
    public void refreshReloadsAndBackTopScrollsUp() throws Exception {
        PersonTests.login();
        openMine();
        await(() -> "鲜花 12".equals(flowers()));
        server.person.flowers.put("50001", 20);
        // After the server's count for 50001 changes, onRefresh(false) must fetch it again.
        fragment.onRefresh(false);
        await(() -> "鲜花 20".equals(flowers()));

        ScrollView scrollView = (ScrollView) view(R.id.svContent);
        scrollView.scrollTo(0, 40);
        // BackTopEvent 1 leaves the scroll position alone; BackTopEvent 2 scrolls back to the top.
        EventBus.getDefault().post(new BackTopEvent(1));
        assertEquals(40, scrollView.getScrollY());
        EventBus.getDefault().post(new BackTopEvent(2));
        assertEquals(0, scrollView.getScrollY());
    }

    @Test
    public void aQrTapAnsweredWithoutAProfileAsksOnlyOnce() throws Exception {
        // The server's own handler for the profile path is removed from the underlying HttpServer.
        // This counting route, which answers result 1 with no profile, then takes its place.
        HttpServer http = ReflectionHelpers.getField(server, "server");
        http.removeContext("/apis/user/profile");
        AtomicInteger asked = new AtomicInteger();
        server.route("/apis/user/profile", r -> {
            asked.incrementAndGet();
            return StandInServer.Response.json("{\"result\": 1}");
        });
        PersonTests.login();
        openMine();
        // Opening the tab asks for the profile once; the QR tap must ask a second time.
        await(() -> asked.get() == 1 && "鲜花 12".equals(flowers()));
        click(view(R.id.ivQRCode));
        await(() -> asked.get() >= 2);
        // About half a second of sleeping and idling gives any repeated request time to arrive, so
        // an exact count of 2 shows the tap asked only once more.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, asked.get());
    }

    @Test
    public void loggedOutEntriesOpenTheLoginScreenFirst() throws Exception {
        openMine();
        assertEquals(activity.getString(R.string.unlogin), ((TextView) view(R.id.tvName)).getText().toString());
        assertEquals(View.GONE, view(R.id.ivQRCode).getVisibility());

        // While logged out, the group entry opens the login page and nothing else is started.
        click(view(R.id.myGroup));
        WebViewerParams login = PersonTests.awaitLoginScreen().getParcelableExtra("webViewerParams");
        assertTrue(login.getUrl(), login.getUrl().endsWith("/login"));
        assertNull(next());

        // Logging in after the screen is open must update the name and flower count without
        // reopening it.
        PersonTests.login();
        await(() -> "李雷".equals(((TextView) view(R.id.tvName)).getText().toString()) && "鲜花 12".equals(flowers()));
    }
}

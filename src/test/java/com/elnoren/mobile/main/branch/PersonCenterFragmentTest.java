/*
 * Drives the person-centre screen under Robolectric against a StandInServer that PersonTests
 * starts before each test and stops after it. Each test shapes the server's data, logs an account
 * in through PersonTests.login, opens the screen with open(), then taps rows with
 * PersonTests.click. It then checks names, row visibility, dialogs, toasts or the next started
 * activity. Login and profile loading finish asynchronously, so checks that depend on them poll
 * with await instead of asserting at once. open() sets the activity field that every small helper
 * reads, so it must run before any of them.
 */
package com.elnoren.mobile.main.branch;

import static com.elnoren.mobile.main.branch.PersonTests.click;
import static com.elnoren.study.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.SwipeBackFragmentContainerActivity;
import com.elnoren.mobile.chat.ui.ConversationGroupDetailActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.main.ui.ClearCacheActivity;
import com.elnoren.mobile.main.ui.PersonalPrivacySetActivity;
import com.elnoren.mobile.settings.AccountSecurityFragment;
import com.elnoren.mobile.settings.VersionUpgradActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.standin.AccountRoutes;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {

    /**
     * Created in setUp and stopped in tearDown; tests reach into its person, accounts and route
     * hooks to shape what the screen receives.
     */
    private StandInServer server;
    /**
     * Assigned only by open(); shown, name and next dereference it and throw a null pointer if
     * called before open().
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Starts the server and the test login system and resets the fast-click guard's clock, so
        // each test begins logged out with no stale tap time.
        server = PersonTests.start();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server, clears the redirect property and resets account state, so the next
        // test's login starts from nothing.
        PersonTests.stop(server);
    }

    /** The screen as the home page's avatar opens it (BaseFragment.startFragmentForSwipeBackActivity). */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwipeBackFragmentContainerActivity.class)
                .putExtra("fragment", PersonCenterFragment.class.getName());
        // setup() runs create, start and resume, so the fragment's views exist by the time this
        // returns.
        activity = Robolectric.buildActivity(SwipeBackFragmentContainerActivity.class, intent).setup().get();
    }

    /**
     * Gives View.VISIBLE, INVISIBLE or GONE for the view with that id, and throws a null pointer
     * if the layout has no such view.
     */
    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String name() {
        return ((TextView) activity.findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * Consumes the next started intent and renders it as the target class name plus one detail.
     * The detail is the WebViewerParams URL when that parcelable extra is present, otherwise the
     * "class" string extra, which appears as "null" when absent. It throws if nothing was started.
     * Example: the set-password row gives ContainerFragmentActivity's name, a space, then
     * AccountSecurityFragment's name.
     */
    private String next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebViewerParams params = intent.getParcelableExtra("webViewerParams");
        return intent.getComponent().getClassName() + " " + (params == null ? intent.getStringExtra("class") : params.getUrl());
    }

    @Test
    public void rowsFollowLoginAndLogoutAndTheProfileLoads() throws Exception {
        open();
        // Before any login the name shows the unlogin string and the password, cache and purse
        // rows stay hidden.
        assertEquals(activity.getString(R.string.unlogin), name());
        assertEquals(View.GONE, shown(R.id.rlSetPwd));
        assertEquals(View.GONE, shown(R.id.rlCleanCache));
        assertEquals(View.GONE, shown(R.id.rlMyPurse));

        PersonTests.login();
        // The profile arrives some time after login, so this polls until both the expected name
        // and the password row are shown.
        await(() -> "李雷".equals(name()) && shown(R.id.rlSetPwd) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(R.id.rlMyPurse));
        // The click is repeated inside await because the QR dialog only opens once the profile has
        // loaded; each click idles a second first, so repeats pass the fast-click guard.
        await(() -> {
            click(activity.findViewById(R.id.rlQrCode));
            return ShadowDialog.getLatestDialog() != null;
        });
        assertEquals("李雷", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvName)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Running the logout tasks directly must be enough for the fragment to return to its
        // logged-out rows.
        AccountManager.peekInstance().runAllLogoutTasks();
        await(() -> shown(R.id.rlSetPwd) == View.GONE);
        assertEquals(activity.getString(R.string.unlogin), name());
        assertEquals(View.GONE, shown(R.id.rlCleanCache));
    }

    @Test
    public void eachRowAndHelpItemOpensWhatItNames() throws Exception {
        // The server reports version code 87; waiting for ivRedTag to become visible shows the
        // version check has finished before rows are tapped.
        server.person.latestVersionCode = 87;
        PersonTests.login();
        open();
        await(() -> shown(R.id.ivRedTag) == View.VISIBLE);
        // Each pair is a row id and the prefix that next() must start with; the purse row expects
        // the web viewer with a URL on the local host.
        Object[][] rows = {
                {R.id.rlUser, PersonProfileActivity.class.getName()},
                {R.id.rlMyPurse, WebAppViewerActivity.class.getName() + " http://127.0.0.1"},
                {R.id.rlPersonalPrivacy, PersonalPrivacySetActivity.class.getName()},
                {R.id.rlSetPwd, ContainerFragmentActivity.class.getName() + " " + AccountSecurityFragment.class.getName()},
                {R.id.rlCleanCache, ClearCacheActivity.class.getName()},
                {R.id.rlVersion, VersionUpgradActivity.class.getName()},
                {R.id.rlSetting, PersonalSettingActivity.class.getName()},
        };
        // Each click is followed by next(), which removes that intent, so a later row cannot be
        // matched against an earlier row's screen.
        for (Object[] row : rows) {
            click(activity.findViewById((Integer) row[0]));
            String started = next();
            assertTrue(started + " for " + row[1], started.startsWith((String) row[1]));
        }

        // Menu items by position: items 0 and 1 must open URLs containing these paths, and item 2
        // must open the group chat detail screen.
        String[] help = {"/help/faq", "/help/index", ConversationGroupDetailActivity.class.getName()};
        Intent group = null;
        for (int i = 0; i < help.length; i++) {
            click(activity.findViewById(R.id.btnRight));
            // The popup is taken from the application's shadow; each pass reopens it with
            // btnRight, so item i is clicked on a freshly shown menu.
            ListPopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
            menu.performItemClick(i);
            // peek keeps the intent queued for next() while holding a reference, so after the loop
            // this is the last item's intent, the group chat.
            group = shadowOf(activity).peekNextStartedActivity();
            String started = next();
            assertTrue(started + " for " + help[i], started.contains(help[i]));
        }
        // The group id extra is compared verbatim.
        assertEquals("在线客服 opens the service group", "c79edf488c594860b417eeaedd1ed628", group.getStringExtra("groupId"));

        click(activity.findViewById(R.id.rlUser));
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertTrue(profile.getBooleanExtra("canEdit", false));
        // Delivering result code 5 from the profile screen must make the person centre finish.
        shadowOf(activity).receiveResult(profile, 5, null);
        assertTrue("the profile's result 5 leaves the screen", activity.isFinishing());
    }

    @Test
    public void anotherAccountLoggedInAfterLogoutGetsItsOwnProfile() throws Exception {
        // Registers a second account whose profile carries its own uid, puid and name, so the
        // screen can show that it switched accounts.
        AccountRoutes.User other = server.accounts.addUser("student02", "pass5678", "13800000002", "1");
        other.profile.put("uid", "50002");
        other.profile.put("puid", "50002");
        other.profile.put("name", "韩梅梅");
        PersonTests.login();
        open();
        await(() -> {
            click(activity.findViewById(R.id.rlQrCode));
            return ShadowDialog.getLatestDialog() != null;
        });
        ShadowDialog.getLatestDialog().dismiss();

        AccountManager.peekInstance().runAllLogoutTasks();
        // The second login happens while the screen stays open, so it must reload the profile and
        // not keep the first account's.
        PersonTests.login("student02", "pass5678");
        await(() -> "韩梅梅".equals(name()));
        await(() -> {
            click(activity.findViewById(R.id.rlQrCode));
            return ShadowDialog.getLatestDialog().isShowing();
        });
        assertEquals("韩梅梅", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void anAvatarOnAnotherHostGetsItsSizeAsQueryParameters() throws Exception {
        // The route handler writes to this list while the test thread reads it in await, so a
        // thread-safe list is used.
        List<String> asked = new CopyOnWriteArrayList<>();
        server.route("/q/", r -> {
            asked.add(r.path + " " + r.params);
            // The 404 reply does not matter; only the request's path and query parameters are
            // recorded.
            return new StandInServer.Response(404, "text/plain", "no such photo");
        });
        PersonTests.login();
        // The picture URL names another host, yet the assertion expects the request at this
        // server's /q/ route.
        AccountManager.peekInstance().getCurrentAccount().setPic("https://img.elnoren.com/q/a.jpg");
        open();
        await(() -> !asked.isEmpty());
        // The recorded request is the path plus the parameter map: width and height of 256 each.
        assertEquals("/q/a.jpg {w=256, h=256}", asked.get(0));
    }

    @Test
    public void withoutAProfileTheQrRowToasts() throws Exception {
        PersonTests.login();
        // The user is removed after login, so the profile request finds no account and the QR row
        // has nothing to show.
        server.accounts.users.remove("student01");
        open();
        click(activity.findViewById(R.id.rlQrCode));
        // No await is needed: click idles the main looper after the tap, so the toast is already
        // posted.
        assertEquals("邀请码获取失败了", ShadowToast.getTextOfLatestToast());
    }
}

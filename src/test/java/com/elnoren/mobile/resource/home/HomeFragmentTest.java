/*
 * Robolectric tests of HomeFragment as shown by MainTabActivity's home tab, driven through the
 * server and login helpers of StandInTest. home() finds the fragment inside the "tabHome" tab and
 * idles the main looper first, so pending transactions are committed. shown() and flipper() report
 * which child fragment each container holds and which flipper page is displayed. relogin gives the
 * unit T1 a new home-page URL, logs out and in again, and waits until the home tab shows the
 * expected fragment. The tests cover the default home page and the routes chosen by the URL's
 * #config fragment, the back button, event and tab-switch handling, and the screens that clicks
 * start.
 */
package com.elnoren.mobile.resource.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.StandInTest;
import com.elnoren.mobile.app.SwipeBackFragmentContainerActivity;
import com.elnoren.mobile.group.branch.GroupMarketFragment;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.main.Model.BackTopEvent;
import com.elnoren.mobile.main.Model.HomepageRefreshEvent;
import com.elnoren.mobile.main.branch.PersonCenterFragment;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.resource.SearchFragment;
import com.elnoren.mobile.rss.data.RssHelper;
import com.elnoren.mobile.study.home.HomeConfig;
import com.elnoren.mobile.study.home.HomeDataManager;
import com.elnoren.mobile.vr.VrFragment;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.util.Md5Util;
import com.google.zxing.client.android.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends StandInTest {
    /**
     * Used as the unit's weburl; relogin appends a #config fragment or a colour parameter to it.
     */
    private static final String BASE = "https://home.example/unit/2?incode=T1";

    private MainTabActivity activity;
    /**
     * Registered as unit T1 in the server's invite codes; relogin changes its weburl before each
     * login.
     */
    private final Map<String, Object> unit = new LinkedHashMap<>();

    /** The home configuration of an earlier test's user is not this one's. */
    @Before
    public void forgetHomeConfig() throws Exception {
        // HomeDataManager is a singleton, so its homeConfig would otherwise keep an earlier test's
        // user's configuration; a fresh HomeConfig replaces it.
        Field config = HomeDataManager.class.getDeclaredField("homeConfig");
        config.setAccessible(true);
        config.set(HomeDataManager.getInstance(), new HomeConfig());
    }

    private HomeFragment home() {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("tabHome");
        // HomeFragment sits in the tab fragment's child manager under fragment_host, not in the
        // activity's manager.
        return (HomeFragment) tab.getChildFragmentManager().findFragmentById(R.id.fragment_host);
    }

    private Fragment shown(int container) {
        return home().getChildFragmentManager().findFragmentById(container);
    }

    private int flipper() {
        // In these tests, page 0 goes with the web container and page 1 with native screens in
        // fragment_container2.
        return ((ViewFlipper) home().getView().findViewById(R.id.vf_fragment)).getDisplayedChild();
    }

    private static String config(String model, String enc) throws Exception {
        // The config is a JSON object holding the model name and the signature, URL-encoded after
        // "#config=".
        return "#config=" + URLEncoder.encode("{\"model\":\"" + model + "\",\"enc\":\"" + enc + "\"}", "UTF-8");
    }

    /** Logs in again with the unit T1 (home page weburl) active; the tab turns to the unit's home. */
    private void relogin(String weburl, Class<?> shown, int container) throws Exception {
        unit.put("weburl", weburl);
        // Logout tasks run only when logged in, so login() sets up the unit's home from the
        // updated weburl.
        if (AccountManager.peekInstance().isLoggedIn()) {
            AccountManager.peekInstance().runAllLogoutTasks();
        }
        login();
        // Waits until the home has received arguments and the container holds the expected
        // fragment class.
        await(() -> home().getArguments() != null && shown.isInstance(shown(container)));
    }

    @Test
    public void homeTabShowsTheHomePage() {
        activity = Robolectric.setupActivity(MainTabActivity.class);
        WebAppViewerFragment web = (WebAppViewerFragment) shown(R.id.fragment_container);
        // Without a unit, the web page is the home URL with customizecolor=0xF7F7F7 appended.
        assertEquals(ApiUrls.getHomeUrl() + "?customizecolor=0xF7F7F7", web.getParams().getUrl());
        assertEquals(0, flipper());
    }

    @Test
    public void unitHomeConfigRoutesShowTheirPage() throws Exception {
        activity = Robolectric.setupActivity(MainTabActivity.class);
        unit.put("dwcode", "T1");
        unit.put("displayname", "实验中学");
        server.accounts.inviteCodes.put("T1", unit);
        server.accounts.users.get("student01").profile.put("invitecode", "T1");
        // The signature is the MD5 of a fixed prefix followed by BASE, which is the URL without
        // its #config fragment.
        String enc = Md5Util.md5("gy?}1biq" + BASE);

        // The teacher model shows SearchFragment on flipper page 1, with the unit's displayname as
        // the title.
        relogin(BASE + config("teacher", enc), SearchFragment.class, R.id.fragment_container2);
        assertEquals(1, flipper());
        assertEquals("实验中学", ((TextView) home().getView().findViewById(R.id.tv_title)).getText().toString());

        relogin(BASE + config("group", enc), GroupMarketFragment.class, R.id.fragment_container2);
        assertEquals("建小组", ((TextView) home().getView().findViewById(R.id.tv_left2)).getText().toString());

        // The vr route is taken even with an empty signature, and VrFragment's vrUrl starts with
        // the page URL.
        relogin(BASE + config("vr", ""), VrFragment.class, R.id.fragment_container2);
        assertTrue(shown(R.id.fragment_container2).getArguments().getString("vrUrl").startsWith(BASE));

        // A wrong signature shows the page itself, in the colour the page asks for.
        String page = BASE + "&customizecolor=0x3366FF" + config("teacher", "0000");
        relogin(page, WebAppViewerFragment.class, R.id.fragment_container);
        // The page opens with its full URL unchanged, and the toolbar takes the requested colour
        // with full alpha.
        assertEquals(page, ((WebAppViewerFragment) shown(R.id.fragment_container)).getParams().getUrl());
        assertEquals(0, flipper());
        assertEquals(0xFF3366FF, ((ColorDrawable) home().getView().findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void backFromTheUnitsHomeReturnsToTheHomeTab() throws Exception {
        activity = Robolectric.setupActivity(MainTabActivity.class);
        unit.put("dwcode", "T1");
        unit.put("displayname", "实验中学");
        server.accounts.inviteCodes.put("T1", unit);
        server.accounts.users.get("student01").profile.put("invitecode", "T1");
        relogin(BASE, WebAppViewerFragment.class, R.id.fragment_container);
        // tv_left acts as back here: the home loses its arguments and shows the plain title, and
        // the activity stays open.
        click(R.id.tv_left);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, home().getArguments());
        assertEquals("首页", ((TextView) home().getView().findViewById(R.id.tv_title)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void homeFollowsEventsAndTabVisibility() throws Exception {
        activity = Robolectric.setupActivity(MainTabActivity.class);
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        WebView webView = shown(R.id.fragment_container).getView().findViewById(R.id.webView);
        webView.scrollTo(0, 900);
        EventBus.getDefault().post(new BackTopEvent(1));
        // BackTopEvent(1) leaves the scroll position alone; BackTopEvent(0) scrolls the web view
        // to the top.
        assertEquals(900, webView.getScrollY());
        EventBus.getDefault().post(new BackTopEvent(0));
        assertEquals(0, webView.getScrollY());

        // Unread subscription updates are handed to the page when the tab shows again.
        RssHelper.setUnreadCount(activity, 3);
        // Switching to another tab and back makes the home hand over the unread count, which then
        // reads 0.
        tabs.setCurrentTabByTag("tabMine");
        tabs.setCurrentTabByTag("tabHome");
        assertEquals(0, RssHelper.getUnreadCount(activity));

        // Outside the unit's home, a refreshed home page opens on its own screen.
        EventBus.getDefault().post(new HomepageRefreshEvent());
        // HomepageRefreshEvent opens HomeActivity when the unit's home is not shown.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static void afterAWhile() {
        // Clears CommonUtils' recorded last click time and advances the main looper one second, so
        // the next click is not dropped for following too soon.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        afterAWhile();
        home().getView().findViewById(id).performClick();
    }

    private Intent chooseFromMenu(int position) {
        click(R.id.btn_right);
        afterAWhile();
        // Opens the right-hand menu, then clicks the item at the given position in the latest list
        // popup.
        shadowOf(app).getLatestListPopupWindow().performItemClick(position);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Position 0 is expected to start for result with request code 991, other positions with
        // 889.
        assertEquals(position == 0 ? 991 : 889, started.requestCode);
        return started.intent;
    }

    @Test
    public void homeClicksOpenTheirScreens() throws Exception {
        activity = Robolectric.setupActivity(MainTabActivity.class);
        // While logged out, tapping the avatar starts WebAppCommonViewer first.
        click(R.id.iv_avatar);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(WebAppCommonViewer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        login();
        // After login the tap carries on and opens the person center, hosted in
        // SwipeBackFragmentContainerActivity under its "fragment" extra.
        Intent center = shadowOf(app).getNextStartedActivity();
        assertEquals(SwipeBackFragmentContainerActivity.class.getName(), center.getComponent().getClassName());
        assertEquals(PersonCenterFragment.class.getName(), center.getStringExtra("fragment"));

        assertEquals(CaptureActivity.class.getName(), chooseFromMenu(0).getComponent().getClassName());
        Intent invite = chooseFromMenu(1);
        assertEquals(InvitationCodeActivity.class.getName(), invite.getComponent().getClassName());
        // The invitation-code screen is told it was opened from "home_update".
        assertEquals("home_update", invite.getStringExtra("fromWhere"));
    }
}

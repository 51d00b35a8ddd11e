/*
 * Tests the AccountManager singleton against the test server: each login route, state listeners
 * and waiters, logout, persistence across a restart, bound partner accounts, page navigation and
 * migration of old account data. Every listener writes tagged strings into the shared events list,
 * and tests compare its toString or slices of it. setUp starts the server before reaching the
 * application and the manager, and builds a fresh owner activity each time. Several tests rely on
 * login() leaving exactly two events, start and success, ahead of the events they check.
 */
package com.elnoren.study.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.settings.LaunchPreferences;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.network.cookie.CookieHelper;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.model.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private StandInServer server;
    private AccountManager manager;
    private ActivityController<FragmentActivity> owner;
    /**
     * Shared by every recorder; tests clear it whenever they begin a new phase.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        RuntimeEnvironment.getApplication();
        manager = AccountManager.peekInstance();
        owner = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Each callback appends one tagged string, so a login reads like "[start, success <name>]".
     */
    LoginListener recorder() {
        return new LoginListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess(Account account) {
                events.add("success " + account.getName());
            }

            @Override
            public void onError(String message) {
                events.add("error " + message);
            }
        };
    }

    void login() throws Exception {
        manager.loginByUsername(owner.get(), "student01", "pass1234", recorder());
        // More than one event means start plus an outcome, success or error.
        AccountTests.await(() -> events.size() > 1);
        AccountTests.joinAppThreads();
    }

    @Test
    public void loginByUsernameRunsPassportThenSso() throws Exception {
        assertFalse(manager.isLoggedIn());
        // Before login the current account is a guest account, not null.
        assertEquals("guest", manager.getCurrentAccount().getName());
        login();
        assertEquals("[start, success 李雷]", events.toString());
        assertTrue(manager.isLoggedIn());
        assertEquals("50001", manager.getCurrentAccount().getPuid());
        assertEquals("50001", manager.getStoredAccount().getUid());
        assertEquals("student01@campus.example", manager.getAccountIdentifier());
    }

    @Test
    public void wrongPasswordFailsWithServerMessage() throws Exception {
        manager.loginByUsername(owner.get(), "student01", "nope", recorder());
        AccountTests.await(() -> events.size() > 1);
        assertEquals("[start, error 用户名或密码错误]", events.toString());
        assertFalse(manager.isLoggedIn());
        // A failed login does not leave the manager stuck in progress.
        assertFalse(manager.isLoginInProgress());
    }

    @Test
    public void loginByPhoneWithCode() throws Exception {
        manager.loginByPhone(owner.get(), "13800000001", "246810", recorder());
        AccountTests.await(() -> events.size() > 1);
        assertEquals("[start, success 李雷]", events.toString());
        assertTrue(manager.isLoggedIn());
    }

    @Test
    public void paramsAndTicketLogins() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("uname", "student01");
        params.put("pwd", "pass1234");
        // The same username and password fail with fid 9999 and succeed with 1386, so the fid
        // takes part in the check.
        params.put("fid", "9999");
        manager.loginWithParams(owner.get(), params, recorder());
        AccountTests.await(() -> events.size() > 1);
        assertEquals("error 用户名或密码错误", events.get(1));
        params.put("fid", "1386");
        events.clear();
        manager.loginWithParams(owner.get(), params, recorder());
        AccountTests.await(() -> events.size() > 1);
        assertTrue(manager.isLoggedIn());

        AccountTests.joinAppThreads();
        // Logging out first means the ticket login below starts from a logged-out state.
        manager.runAllLogoutTasks();
        events.clear();
        String ticket = server.accounts.issueTicket(server.accounts.users.get("student01"));
        manager.loginWithTicket(owner.get(), ticket, ticketRecorder());
        AccountTests.await(() -> events.size() > 1);
        assertEquals("[start, success 李雷]", events.toString());
        assertTrue(manager.isLoggedIn());
        events.clear();
        // The same ticket used twice fails the second time with the server's message.
        manager.loginWithTicket(owner.get(), ticket, ticketRecorder());
        AccountTests.await(() -> events.size() > 1);
        assertEquals("error ticket无效", events.get(1));
    }

    String ticketUrl() {
        // Each call issues a new ticket for the same user, so tests never reuse one.
        return "https://sso.elnoren.com/api/login?ticket=" + server.accounts.issueTicket(server.accounts.users.get("student01"));
    }

    /**
     * Adapts the login recorder to AccountCallback, the type loginWithTicket takes, so its events
     * look the same.
     */
    AccountCallback ticketRecorder() {
        final LoginListener recorder = recorder();
        return new AccountCallback() {
            public void onStart() {
                recorder.onStart();
            }

            public void onSuccess(Account account) {
                recorder.onSuccess(account);
            }

            public void onError(String message) {
                recorder.onError(message);
            }
        };
    }

    /**
     * Prefixes every event with name and records the manager's state at that moment: the puid on
     * login, isLoggedIn on logout or cancel, and the invitecode on change.
     */
    LifecycleListener stateRecorder(final String name) {
        return new NoOpAccountListener() {
            public void onLoginSuccess() {
                events.add(name + " login " + manager.getCurrentAccount().getPuid());
            }

            public void onLogout() {
                events.add(name + " logout " + manager.isLoggedIn());
            }

            public void onCancel() {
                events.add(name + " cancel " + manager.isLoggedIn());
            }

            public void onAccountInfoChanged() {
                events.add(name + " changed " + manager.getCurrentAccount().getInvitecode());
            }
        };
    }

    @Test
    public void loginNotifiesListenersAndWaitersButNotDestroyedOwners() throws Exception {
        ActivityController<FragmentActivity> gone = Robolectric.buildActivity(FragmentActivity.class).setup();
        manager.addStateListener(owner.get(), stateRecorder("A"));
        manager.addStateListener(gone.get(), stateRecorder("B"));
        // B's owner is destroyed before the login, and the expected events below contain nothing
        // from B.
        gone.destroy();
        manager.awaitLogin(owner.get(), () -> events.add("awaited " + manager.isLoggedIn()));
        manager.loginWithRedirect(ticketUrl());
        AccountTests.await(() -> events.size() > 1);
        // The awaitLogin task already sees the account logged in, and it runs before A's state
        // listener.
        assertEquals("[awaited true, A login 50001]", events.toString());
        events.clear();
        manager.awaitLogin(owner.get(), () -> events.add("at once"));
        // Already logged in, awaitLogin runs its task at once, checked here without waiting.
        assertEquals("[at once]", events.toString());
    }

    @Test
    public void logoutTellsListenersAndClearsAccountAndCookies() throws Exception {
        login();
        manager.addStateListener(owner.get(), stateRecorder("A"));
        assertFalse(CookieHelper.getCookies(server.url()).isEmpty());
        manager.runAllLogoutTasks();
        // Events 0 and 1 are login()'s start and success; cancel comes first and still sees the
        // account logged in, then logout sees it logged out.
        assertEquals("[A cancel true, A logout false]", events.subList(2, 4).toString());
        assertNull(manager.getStoredAccount());
        // After logout the stored account is null, but the current account is an object with an
        // empty uid.
        assertEquals("", manager.getCurrentAccount().getUid());
        assertTrue(CookieHelper.getCookies(server.url()).isEmpty());
    }

    @Test
    public void editedAccountIsSavedAndReadAfterRestart() throws Exception {
        login();
        manager.addStateListener(owner.get(), stateRecorder("A"));
        manager.updateAccountIfMatches(account -> {
            account.setInvitecode("ELN2026");
            return true;
        });
        // An update that returns false sends no change event, so the list stays at three: start,
        // success and changed.
        manager.updateAccountIfMatches(account -> false);
        assertEquals("A changed ELN2026", events.get(2));
        assertEquals(3, events.size());
        // The app starts again, as a new process: it makes its manager from its first-launch version.
        AccountTests.reset();
        // reset followed by onCreate gives a new manager that must read the saved account,
        // including the edited invitecode.
        RuntimeEnvironment.getApplication().onCreate();
        AccountManager again = AccountManager.peekInstance();
        assertTrue(again.isLoggedIn());
        assertEquals("ELN2026", again.getCurrentAccount().getInvitecode());
        assertTrue(again.isInfoComplete());
        assertTrue(again.isPhoneBound());
    }

    @Test
    public void cooperativeAccounts() throws Exception {
        assertFalse(manager.hasBoundAccountType(0));
        // An empty key gives account info with no login URL.
        assertNull(manager.buildAccountInfo("").getLoginUrl());
        login();
        assertTrue(manager.isOpacBound());
        assertFalse(manager.isFanyaBound());
        assertFalse(manager.isOpacLoggedIn());
        assertFalse(manager.isFanyaLoggedIn());
        assertEquals("https://passport2.elnoren.com/openid/login?fid=1386", manager.getAccountInfoByType(1).getLoginUrl());
        // Type 2 has no login URL, which is why openLoginPage(2) below opens nothing.
        assertNull(manager.getAccountInfoByType(2).getLoginUrl());
        assertEquals(1, manager.getTypeCode("cx_opac"));
        // Unknown keys map to 0 and unknown types to "", while cx_opac is 1 and cx_fanya is 2.
        assertEquals(0, manager.getTypeCode("other"));
        assertEquals("cx_fanya", manager.getTypeName(2));
        assertEquals("", manager.getTypeName(3));
        assertFalse(manager.isUnitMirrorConfigured());
    }

    /**
     * Idles the main looper, then takes the next screen started from the application. It returns
     * null if none was started, and otherwise checks that it is the viewer and returns its URL.
     */
    String nextPage() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(WebAppCommonViewer.class.getName(), intent.getComponent().getClassName());
        return ((WebViewerParams) intent.getParcelableExtra("webViewerParams")).getUrl();
    }

    @Test
    public void loginAndBindingPagesOpenThroughTheNavigator() throws Exception {
        manager.onLoginRequired();
        assertEquals(server.url() + "/login", nextPage());
        login();
        manager.onLoginRequired();
        // Logged in, onLoginRequired opens nothing.
        assertNull(nextPage());
        manager.navigateByType(1);
        // navigateByType moves its target onto the test server's URL with the same path, while
        // openLoginPage below opens the passport URL unchanged.
        assertEquals(server.url() + "/openid/login?fid=1386", nextPage());
        manager.navigateByType(2);
        assertEquals(server.url() + "/account/bind", nextPage());
        manager.openLoginPage(1);
        assertEquals("https://passport2.elnoren.com/openid/login?fid=1386", nextPage());
        manager.openLoginPage(2);
        assertNull(nextPage());
        events.clear();
        manager.requireLogin(1, owner.get(), () -> events.add("opac ready"));
        // requireLogin for type 1 opens that type's login page and holds the task.
        assertEquals("https://passport2.elnoren.com/openid/login?fid=1386", nextPage());
        manager.loginWithRedirect(ticketUrl());
        AccountTests.await(() -> !events.isEmpty());
        // The held task runs only after the redirect login completes.
        assertEquals("[opac ready]", events.toString());
    }

    @Test
    public void certificationScreenClosesWhenLoginIsDone() throws Exception {
        SimpleCertificationActivity screen = Robolectric.buildActivity(SimpleCertificationActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        login();
        // The certification screen finishes itself once a login succeeds.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oldAccountDataIsMigratedOnceForOldVersions() throws Exception {
        AccountTests.reset();
        Application app = RuntimeEnvironment.getApplication();
        // An early first-launch version with old cookies in the userInfo preferences sets up the
        // migration case.
        LaunchPreferences.putString(app, "first_launch_version", "3.2.2");
        Set<String> cookies = new HashSet<>(Arrays.asList("a=1", "b=2", "c=3", "d=4"));
        app.getSharedPreferences("userInfo", 0).edit().putStringSet("cookies", cookies).commit();
        app.onCreate();
        manager = AccountManager.peekInstance();
        // The migration empties userInfo and sets the clean5 flag in clearOldAccountData.
        assertTrue(app.getSharedPreferences("userInfo", 0).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("clearOldAccountData", 0).getBoolean("clean5", false));
        manager.flushPendingCookies();
        // flushPendingCookies writes the four old cookies for the sso host.
        assertEquals(4, CookieHelper.getCookies("https://sso.elnoren.com/").size());

        AccountTests.reset();
        app.getSharedPreferences("userInfo", 0).edit().putStringSet("cookies", cookies).commit();
        app.onCreate();
        // On the second start the re-written cookies stay untouched, so the migration does not run
        // again.
        assertEquals(cookies, app.getSharedPreferences("userInfo", 0).getStringSet("cookies", null));
    }
}

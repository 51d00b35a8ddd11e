/*
 * Drives InvitationCodeActivity against the StandInServer with student01 logged in, one outcome
 * per invitation code. Refusals appear as toasts, a unit home code is applied and saved, another
 * unit's code goes through ValidInvitationCodeActivity's login, and other codes open a web page or
 * the login-info screen. Each test gets a fresh server from setUp, and tearDown stops it and
 * resets the account state. Server-side changes one test makes, such as marking a code used,
 * therefore never reach the next test.
 */
package com.elnoren.mobile.login.ui;

import static com.elnoren.study.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeFragmentTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginUiTests.startLoggedIn();
    }

    @After
    public void tearDown() throws Exception {
        LoginUiTests.stop(server);
    }

    private void submit(String code) {
        // Each call builds a new activity with the home-update extras and overwrites the activity
        // field, so checks after a second submit look only at the second screen.
        Intent intent = new Intent().putExtra("fromWhere", "home_update").putExtra("mustBindHome", 0);
        activity = Robolectric.buildActivity(InvitationCodeActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etInvitationCode)).setText(code);
        activity.findViewById(R.id.btnValidInviteCode).performClick();
    }

    @Test
    public void emptyCodeIsRefusedAndUnknownCodeShowsTheServersRefusal() throws Exception {
        // The empty code is refused before any request is made, so its toast can be checked at
        // once without waiting.
        submit("");
        assertEquals(activity.getString(R.string.inviteCode_cannot_empty), ShadowToast.getTextOfLatestToast());
        submit("NOPE");
        // A non-empty unknown code goes to the server. The test waits until the server's refusal
        // text is the latest toast, and the screen must stay open.
        await(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unitHomeCodeIsAppliedAndTheCallerRefreshesItsTabs() throws Exception {
        submit("ELN2026");
        await(() -> activity.isFinishing());
        assertEquals("已加入示范大学", ShadowToast.getTextOfLatestToast());
        // Success finishes the screen with RESULT_OK and refreshTabHost set, so the caller
        // rebuilds its tabs. It also stores the active home, which contains the code, in the
        // homeConfig preferences.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("refreshTabHost", false));
        String home = activity.getSharedPreferences("homeConfig", Context.MODE_PRIVATE).getString("activeHome", "");
        assertTrue(home.contains("ELN2026"));
    }

    /** A code of another unit opens that unit's login, where the user types the account there. */
    private ValidInvitationCodeActivity unitLogin(String password) throws Exception {
        // This code finishes the invitation screen and starts the unit login with accountType 3.
        // That started intent is then used to build the unit screen, whose title must be the
        // unit's name.
        submit("UNIT2027");
        await(() -> activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, login.getIntExtra("accountType", 0));
        ValidInvitationCodeActivity unit = Robolectric.buildActivity(ValidInvitationCodeActivity.class, login).setup().get();
        assertEquals("第二示范学院", ((TextView) unit.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) unit.findViewById(R.id.etUsername)).setText("lilei2027");
        ((EditText) unit.findViewById(R.id.etPassword)).setText(password);
        unit.findViewById(R.id.btnLogin).performClick();
        return unit;
    }

    @Test
    public void codeForAnotherUnitIsJoinedThroughTheUnitLogin() throws Exception {
        ValidInvitationCodeActivity unit = unitLogin("pass2027");
        await(() -> unit.isFinishing());
        assertEquals("已绑定第二示范学院", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(unit).getResultCode());
        assertTrue(shadowOf(unit).getResultIntent().getBooleanExtra("refreshTabHost", false));
        // A successful unit login switches the current account to the unit uid 52027 with the code
        // set, and the server records the code on lilei2027's profile.
        Account account = AccountManager.peekInstance().getCurrentAccount();
        assertEquals("52027", account.getUid());
        assertEquals("UNIT2027", account.getInvitecode());
        assertEquals("UNIT2027", server.accounts.users.get("lilei2027").profile.get("invitecode"));
    }

    @Test
    public void wrongUnitPasswordShowsTheServersMessageAndStays() throws Exception {
        ValidInvitationCodeActivity unit = unitLogin("wrong");
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unit.isFinishing());
        // A failed unit login must leave the server profile without an invitecode.
        assertFalse(server.accounts.users.get("lilei2027").profile.containsKey("invitecode"));
    }

    @Test
    public void codeUsedByAnotherUserIsRefused() throws Exception {
        // Marks the code as used by uid 50009 in the server's data before submitting, so the
        // server refuses it and student01's profile gains no invitecode.
        server.accounts.inviteCodes.get("BIND2028").put("usedBy", "50009");
        submit("BIND2028");
        await(() -> "邀请码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(server.accounts.users.get("student01").profile.containsKey("invitecode"));
    }

    @Test
    public void boundCodeIsKeptOnTheAccount() throws Exception {
        // Without that mark the same code binds, which relies on setUp starting each test with a
        // fresh server.
        submit("BIND2028");
        await(() -> activity.isFinishing());
        assertEquals("已绑定第三示范学院", ShadowToast.getTextOfLatestToast());
        assertEquals("BIND2028", AccountManager.peekInstance().getCurrentAccount().getInvitecode());
    }

    @Test
    public void pageAndLoginInfoCodesOpenTheirScreens() throws Exception {
        submit("PAGE2029");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WebAppCommonViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The second submit builds a new activity, so the wait and checks below see only what the
        // INFO code started; that intent carries uid 50001.
        submit("INFO2031");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("50001", info.getStringExtra("uid"));
    }
}

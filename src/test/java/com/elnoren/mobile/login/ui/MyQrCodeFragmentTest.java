/*
 * Opens MyQrCodeFragment inside ContainerFragmentActivity, which learns which fragment to host
 * from the class extra. It runs once with student01 logged in and once after a logout. setUp logs
 * in against a fresh StandInServer, and tearDown stops it and resets the account state.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyQrCodeFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginUiTests.startLoggedIn();
    }

    @After
    public void tearDown() throws Exception {
        LoginUiTests.stop(server);
    }

    @Test
    public void qrCodePageShowsTheCurrentUsersCode() {
        Intent intent = new Intent().putExtra("class", MyQrCodeFragment.class.getName());
        Activity activity = Robolectric.buildActivity(ContainerFragmentActivity.class, intent).setup().get();
        // No wait follows setup, so the QR image, the hidden progress bar and the unit name must
        // all be in place by the time setup returns.
        assertNotNull(((ImageView) activity.findViewById(R.id.ivQRCode)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoading).getVisibility());
        assertEquals("示范大学", ((TextView) activity.findViewById(R.id.tvUnitName)).getText().toString());
    }

    @Test
    public void loggedOutPageLeaves() {
        // Logging out before the page is built makes it show the not-logged-in toast and finish
        // itself.
        com.elnoren.study.account.AccountManager.peekInstance().logout();
        Intent intent = new Intent().putExtra("class", MyQrCodeFragment.class.getName());
        Activity activity = Robolectric.buildActivity(ContainerFragmentActivity.class, intent).setup().get();
        assertEquals("您还没有登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertTrue(activity.isFinishing());
    }
}

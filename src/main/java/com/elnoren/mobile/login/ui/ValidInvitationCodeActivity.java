package com.elnoren.mobile.login.ui;

import android.app.Activity;

/**
 * Logs in to the unit of an invite code (extras unitInfo, accountType, inviteCode).
 */
public class ValidInvitationCodeActivity extends Activity {
}

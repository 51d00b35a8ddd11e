package com.elnoren.mobile.chat.ui;

import android.app.Activity;

/**
 * The voice call screen; extras "username" (the other side) and "isComingCall".
 */
public class VoiceCallActivity extends Activity {
}

package com.elnoren.mobile.notify.ui;

import android.app.Activity;

/**
 * One notice, the "noticeId" extra.
 */
public class NoticeBodyActivity extends Activity {
}

package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * The topics of a group; the extras "groupInfo4Res", "from", "resourceType" and "resourceEntry" say which.
 */
public class TopicListActivity extends Activity {
}

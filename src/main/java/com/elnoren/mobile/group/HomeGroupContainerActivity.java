package com.elnoren.mobile.group;

import android.app.Activity;

/**
 * The groups' home: the "groupId" group, or the "folderId" folder of groups.
 */
public class HomeGroupContainerActivity extends Activity {
}

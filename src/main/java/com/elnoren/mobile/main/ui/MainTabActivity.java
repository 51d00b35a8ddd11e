/*
 * Hosts two fragment tabs, tabHome and tabMine, in a FragmentTabHost, and can select one at start
 * from the intent's "args" bundle. A back press is offered first to the fragment of the shown tab,
 * and reaches the activity only when that fragment does not handle it.
 */
package com.elnoren.mobile.main.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppBaseFragment;
import com.elnoren.mobile.main.branch.PersonCenterFragment2;
import com.elnoren.mobile.resource.home.ResourceHomeFragment;
import com.fanzhou.widget.FragmentTabHost;

/**
 * 主界面：首页和我的两个标签。Extra "args" may name the tab to open under "setCurrentTabTag".
 */
public class MainTabActivity extends FragmentActivity {

    private FragmentTabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // onBackPressed finds the shown fragment by the current tab's tag, so these tags must stay
        // in step with that lookup.
        tabHost.addTab(tabHost.newTabSpec("tabHome").setIndicator(getString(R.string.tab_home)), ResourceHomeFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("tabMine").setIndicator(getString(R.string.tab_mine)), PersonCenterFragment2.class, null);
        Bundle args = getIntent().getBundleExtra("args");
        // A missing bundle or key leaves the tab host's default selection; a tag that is present
        // is passed to setCurrentTabByTag as it stands.
        if (args != null && args.getString("setCurrentTabTag") != null) {
            tabHost.setCurrentTabByTag(args.getString("setCurrentTabTag"));
        }
    }

    /** The shown tab's fragment goes back first; only when it has nowhere to go does the app close. */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        // A fragment that is not an AppBaseFragment, or one that returns false, lets the default
        // back handling run, which finishes the activity.
        if (fragment instanceof AppBaseFragment && ((AppBaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}

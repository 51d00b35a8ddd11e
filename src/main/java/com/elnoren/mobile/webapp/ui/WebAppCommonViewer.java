package com.elnoren.mobile.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.webapp.WebViewerParams;

/**
 * The in-app web viewer: shows the page named by the "webViewerParams" extra.
 */
public class WebAppCommonViewer extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would show two.
        if (savedInstanceState == null) {
            WebViewerParams params = getIntent().getParcelableExtra("webViewerParams");
            // commitNow adds the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, WebAppViewerFragment.newInstance(params)).commitNow();
        }
    }

    /** Results of screens the page's protocols opened go back to them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each fragment gets every result, whatever its requestCode, including results for
        // requests the activity itself started.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

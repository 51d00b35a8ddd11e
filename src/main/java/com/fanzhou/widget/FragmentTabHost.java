/*
 * Remembers the tag of the last announced tab, so on each switch the previous fragment hears it is
 * hidden before the new one hears it is shown. setup must run before any tab change, because it
 * keeps the FragmentManager used for the lookups. The first tab is announced when the host
 * attaches to a window.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

/**
 * Tab host whose tab fragments that implement TabVisibilityListener are told when their tab is
 * shown or hidden.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    private FragmentManager fragmentManager;
    private String shownTag;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        fragmentManager = manager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showTab(getCurrentTabTag());
    }

    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
        // super only commits the transaction. Running it now makes the new fragment findable by
        // its tag below.
        fragmentManager.executePendingTransactions();
        showTab(tabId);
    }

    private void showTab(String tag) {
        Fragment hidden = fragmentManager.findFragmentByTag(shownTag);
        Fragment shown = fragmentManager.findFragmentByTag(tag);
        // With no fragment yet, or the same one already shown, nothing is sent, so attaching and
        // then switching to the same tab does not announce twice.
        if (shown == null || shown == hidden) {
            return;
        }
        if (hidden instanceof TabVisibilityListener) {
            ((TabVisibilityListener) hidden).onTabHidden();
        }
        // Updated only once a fragment was found, so a tab without one leaves the previous tab as
        // current.
        shownTag = tag;
        if (shown instanceof TabVisibilityListener) {
            ((TabVisibilityListener) shown).onTabShown();
        }
    }

    public interface TabVisibilityListener {
        void onTabShown();

        void onTabHidden();
    }
}

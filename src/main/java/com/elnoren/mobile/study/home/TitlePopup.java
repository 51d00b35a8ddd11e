/*
 * Opens the unit picker under an anchor view and reports back through InviteCodeListener. Choosing
 * a unit registers a one-shot HomeListener that waits for the home configuration to reload, then
 * passes each active invite code to the listener. Closing the picker reports onDismiss.
 */
package com.elnoren.mobile.study.home;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elnoren.mobile.resource.InviteUnit;
import com.elnoren.mobile.resource.home.InviteUnitPicker;

/**
 * The unit picker opened from the home page's title; a chosen unit becomes the home.
 */
public class TitlePopup {

    public interface InviteCodeListener {
        void onInviteCodeSelected(InviteCode code);

        void onDismiss();
    }

    private final Fragment fragment;
    private InviteCodeListener listener;

    public TitlePopup(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setListener(InviteCodeListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // A new picker is built on each show from the fragment's activity and loader manager, so
        // the fragment must be attached.
        InviteUnitPicker picker = new InviteUnitPicker(fragment.getActivity(), fragment.getLoaderManager());
        picker.setUnitChosenListener(new InviteUnitPicker.UnitChosenListener() {
            @Override
            public void onPopupDismissed() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onUnitChosen(InviteUnit unit) {
                // The server made the unit active: its configuration is loaded before the home
                // page shows it.
                HomeDataManager.getInstance().addListener(fragment, new HomeListener() {
                    @Override
                    public void onRefresh() {
                        // HomeDataManager keys listeners by fragment, so the registration above
                        // replaced any listener this fragment had added, and removing it here
                        // leaves the fragment with none. Removing it first also keeps later
                        // reloads from calling this again.
                        HomeDataManager.getInstance().removeListener(fragment);
                        if (listener == null) {
                            return;
                        }
                        for (InviteCode code : HomeDataManager.getInstance().getHomeConfig(fragment.getContext()).getList()) {
                            // Every code with isActive 1 is reported: if none are active there is
                            // no callback, and two active codes give two callbacks.
                            if (code.getIsActive() == 1) {
                                listener.onInviteCodeSelected(code);
                            }
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrl(String url) {
                        return false;
                    }
                });
            }
        });
        picker.showPopup(fragment.getActivity(), anchor);
    }
}

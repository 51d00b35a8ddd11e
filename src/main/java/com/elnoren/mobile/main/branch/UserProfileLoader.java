/*
 * Fetches the current account's profile through a support-library loader. loadUserProfile builds
 * the profile URL from the account's uid and starts a DataLoader under the id it shares with
 * PersonCenterFragment. The reply is parsed into a UserProfile on the background thread and the
 * outcome goes to the Callback. The loader is destroyed before each start and again when it
 * finishes, so every call loads afresh.
 */
package com.elnoren.mobile.main.branch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

/**
 * Loads the current user's profile from the server.
 */
public class UserProfileLoader {

    public interface Callback {
        void onSuccess(UserProfile profile);

        void onError(String errorMsg);
    }

    /**
     * This is the same value as PersonCenterFragment.USER_PROFILE_LOADER_ID, so on the same
     * LoaderManager both share one loader slot.
     */
    private static final int LOADER_ID = PersonCenterFragment.USER_PROFILE_LOADER_ID;

    public void loadUserProfile(final Activity activity, final LoaderManager loaderManager, final Callback callback) {
        // There must be a current account; its uid is passed twice, so the profile is requested
        // for the user as seen by that same user.
        String uid = AccountManager.peekInstance().getCurrentAccount().getUid();
        Bundle args = new Bundle();
        args.putString("apiUrl", ApiUrls.getUserProfileUrl(uid, uid));
        // initLoader reuses an existing loader with the same id and may deliver its old result, so
        // destroying it first forces a new request.
        loaderManager.destroyLoader(LOADER_ID);
        loaderManager.initLoader(LOADER_ID, args, new LoaderManager.LoaderCallbacks<Result>() {
            @Override
            public Loader<Result> onCreateLoader(int id, Bundle args) {
                DataLoader loader = new DataLoader(activity, args);
                loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
                    @Override
                    public void onCompleteInBackground(Context context, int id, Result result) {
                        // Runs on the loader's background thread; onLoadFinished later casts the
                        // result's data to UserProfile.
                        DataParser.parseMsgObject(context, result, UserProfile.class);
                    }
                });
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<Result> loader, Result result) {
                // Cleared before the callback runs, so a callback that calls loadUserProfile again
                // starts from an empty slot.
                loaderManager.destroyLoader(LOADER_ID);
                // Status 1 means success; any other status passes the result's message to onError.
                if (result.getStatus() == 1) {
                    callback.onSuccess((UserProfile) result.getData());
                } else {
                    callback.onError(result.getMessage());
                }
            }

            @Override
            public void onLoaderReset(Loader<Result> loader) {
            }
        });
    }
}

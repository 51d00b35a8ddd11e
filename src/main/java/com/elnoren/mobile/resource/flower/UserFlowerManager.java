/*
 * Gates flower loading behind the user's consent and fetches the flower list through a support
 * Loader. requestAuthorization shows a list dialog; picking the allowing item stores a preference,
 * which isAuthorized then reads. Every pick or cancel is reported back to the caller.
 * loadUserFlowers puts the request URL into the loader arguments, parses the answer on the
 * background thread into a List of UserFlower, and on finish passes either the list or the error
 * message to the callback.
 */
package com.elnoren.mobile.resource.flower;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.prefs.PreferenceUtil;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads users' flowers, once the user allowed them to be shown.
 */
public class UserFlowerManager {

    public interface UserFlowersCallback {
        void onSuccess(List<UserFlower> result);

        void onError(String errorMsg);
    }

    public interface AuthorizationCallback {
        void onResult(int position);

        void onCancel();
    }

    /** The answer of the authorization dialog that allows the flowers. */
    private static final int ALLOW = 2;
    /**
     * Preference key. A stored value of 1 means consent was given; when the key is absent it reads
     * as 0.
     */
    private static final String KEY_AUTHORIZED = "flowerAuthorized";
    /**
     * One fixed loader id is shared by every load, so starting a new load drops any earlier one.
     * It must not clash with other loader ids in the same LoaderManager.
     */
    private static final int LOADER_ID = 65319;
    private static final UserFlowerManager instance = new UserFlowerManager();

    public static UserFlowerManager getInstance() {
        return instance;
    }

    public boolean isAuthorized(Activity activity) {
        return PreferenceUtil.getInt(activity, KEY_AUTHORIZED, 0) == 1;
    }

    public void requestAuthorization(final Activity activity, final AuthorizationCallback callback) {
        new AlertDialog.Builder(activity)
                .setItems(R.array.flower_authorization, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the picked item in the flower_authorization
                        // array. Only position 2 stores consent; any other pick leaves the
                        // preference as it was.
                        if (which == ALLOW) {
                            PreferenceUtil.putInt(activity, KEY_AUTHORIZED, 1);
                        }
                        // The callback gets the position for every pick, including the allowing
                        // one.
                        callback.onResult(which);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog without picking an item reports onCancel instead
                        // of a position.
                        callback.onCancel();
                    }
                })
                .show();
    }

    /** The flowers of fuid as uid sees them, on the loader manager's thread. */
    public void loadUserFlowers(final Activity activity, final LoaderManager loaderManager, String uid, String fuid,
                                String courseId, final UserFlowersCallback callback) {
        Bundle args = new Bundle();
        args.putString("apiUrl", ApiUrls.getUserFlowersUrl(uid, fuid, courseId));
        // initLoader reuses an existing loader with the same id and ignores new arguments.
        // Destroying it first makes the new URL take effect.
        loaderManager.destroyLoader(LOADER_ID);
        loaderManager.initLoader(LOADER_ID, args, new LoaderManager.LoaderCallbacks<Result>() {
            @Override
            public Loader<Result> onCreateLoader(int id, Bundle args) {
                DataLoader loader = new DataLoader(activity, args);
                loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
                    @Override
                    public void onCompleteInBackground(Context context, int id, Result result) {
                        DataParser.parseResultStatus(context, result);
                        // The list is parsed only when the status after parseResultStatus is 1.
                        // Otherwise the result goes to onLoadFinished unchanged.
                        if (result.getStatus() == 1) {
                            try {
                                // The flower list arrives as JSON text inside the msg field of the
                                // raw response. Gson then turns it into a List of UserFlower.
                                String flowers = new JSONObject(result.getRawData()).optString("msg");
                                result.setData(new Gson().fromJson(flowers, new TypeToken<List<UserFlower>>() {
                                }.getType()));
                            } catch (Exception e) {
                                // A JSON or Gson failure is passed to processError rather than
                                // escaping the background thread.
                                DataParser.processError(context, result, e, null);
                            }
                        }
                    }
                });
                return loader;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onLoadFinished(Loader<Result> loader, Result result) {
                // The loader is destroyed once its result arrives, so the same result is not
                // delivered to this callback again and the next call starts fresh.
                loaderManager.destroyLoader(LOADER_ID);
                if (result.getStatus() == 1) {
                    // The unchecked cast relies on the background step having set a List of
                    // UserFlower whenever the status is 1.
                    callback.onSuccess((List<UserFlower>) result.getData());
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

/*
 * Puts InviteCodeApi behind one shared instance so screens can load home configuration and verify
 * or quit an invite code without building clients themselves. Each method builds a client for the
 * same apps host, creates the interface and starts the request straight away. The configuration
 * load reports through a ResultCallback. The invite code calls hand their LiveData to the caller's
 * observer, bound to the given LifecycleOwner so that updates stop once the owner is destroyed.
 */
package com.elnoren.mobile.study.home;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;

import com.elnoren.mobile.study.model.Data;
import com.elnoren.network.ApiClient;
import com.elnoren.network.Resource;
import com.elnoren.network.callback.ResultCallback;
import com.fanzhou.util.ProductConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteCodeRepository {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static InviteCodeRepository instance = new InviteCodeRepository();

    private InviteCodeRepository() {
    }

    public static InviteCodeRepository getInstance() {
        return instance;
    }

    public void loadHomeConfig(String uid, final ResultCallback<Data<InviteCodeData>> callback) {
        ApiClient.builder().baseUrl("https://apps.campus.example/")
                .create(InviteCodeApi.class)
                .getHomeConfigByUid(uid)
                .enqueue(new Callback<Data<InviteCodeData>>() {
                    @Override
                    public void onResponse(Call<Data<InviteCodeData>> call, Response<Data<InviteCodeData>> response) {
                        // Every HTTP response lands here, error statuses included; body() is null
                        // for an unsuccessful status, so the callback can receive null instead of
                        // an error.
                        callback.onResult(response.body());
                    }

                    @Override
                    public void onFailure(Call<Data<InviteCodeData>> call, Throwable t) {
                        // Only transport or conversion failures reach onFailure, so a server error
                        // status never reaches onError.
                        callback.onError(t);
                    }
                });
    }

    public void verifyInviteCode(
            LifecycleOwner lifecycleOwner,
            String inviteCode,
            Observer<Resource<InviteCodeResult>> observer) {
        // Sets InviteCodeResultParser to turn the response into an InviteCodeResult;
        // quitInviteCode sets no parser.
        ApiClient.builder().parser(new InviteCodeResultParser())
                .baseUrl("https://apps.campus.example/")
                .create(InviteCodeApi.class)
                .verifyInviteCode(inviteCode)
                .observe(lifecycleOwner, observer);
    }

    public void verifyInviteCodeWithParams(
            LifecycleOwner lifecycleOwner,
            String inviteCode,
            int loginid,
            int completeValue,
            int mustBindHome,
            Observer<Resource<InviteCodeResult>> observer) {
        // The app version comes from ProductConfig.versionName at call time, not from the caller.
        ApiClient.builder().parser(new InviteCodeResultParser())
                .baseUrl("https://apps.campus.example/")
                .create(InviteCodeApi.class)
                .verifyInviteCodeWithParams(inviteCode, loginid, completeValue, mustBindHome, ProductConfig.versionName)
                .observe(lifecycleOwner, observer);
    }

    public void quitInviteCode(
            LifecycleOwner lifecycleOwner,
            String inviteCode,
            Observer<Resource<Data>> observer) {
        // Registering the observer is what the caller gets back; the method itself returns nothing
        // and reports no errors.
        ApiClient.builder().baseUrl("https://apps.campus.example/")
                .create(InviteCodeApi.class)
                .quitInviteCode(inviteCode)
                .observe(lifecycleOwner, observer);
    }

}

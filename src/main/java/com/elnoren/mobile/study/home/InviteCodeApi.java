/*
 * Declares Retrofit endpoints for verifying, quitting and looking up an invite code. The paths are
 * relative, so they resolve against whatever base URL the caller's client sets.
 */
package com.elnoren.mobile.study.home;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.study.model.Data;
import com.elnoren.network.Resource;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface InviteCodeApi {

    @GET("apis/right/verifyIncode.jspx")
    LiveData<Resource<InviteCodeResult>> verifyInviteCode(@Query("invitecode") String inviteCode);

    /**
     * Hits the same path as verifyInviteCode with extra query values; Retrofit sends each int as
     * its decimal text.
     */
    @GET("apis/right/verifyIncode.jspx")
    LiveData<Resource<InviteCodeResult>> verifyInviteCodeWithParams(
            @Query("invitecode") String inviteCode,
            @Query("loginId") int loginid,
            @Query("completeValue") int completeValue,
            @Query("mustBindHome") int mustBindHome,
            @Query("version") String version);

    @GET("apis/right/quitIncode.jspx")
    LiveData<Resource<Data>> quitInviteCode(@Query("invitecode") String inviteCode);

    /**
     * Returns a plain Call rather than LiveData, so nothing is sent until the caller enqueues or
     * executes it.
     */
    @GET("apis/right/getHomeConfigByUid.jspx")
    retrofit2.Call<Data<InviteCodeData>> getHomeConfigByUid(@Query("uid") String uid);

}

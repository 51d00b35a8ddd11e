/*
 * Declares one parameterless Retrofit GET to the user-rights path, returning LiveData that wraps
 * the parsed Data envelope in a Resource.
 */
package com.elnoren.mobile.study.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.study.account.CheckPhoneResult;
import com.elnoren.mobile.study.model.Data;
import com.elnoren.network.Resource;

import retrofit2.http.GET;

public interface UserRightsApi {

    @GET("apis/service/userRights")
    LiveData<Resource<Data<CheckPhoneResult>>> getUserRights();

}

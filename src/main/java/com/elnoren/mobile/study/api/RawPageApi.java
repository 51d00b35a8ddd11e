/*
 * Declares two Retrofit GET calls that fetch whatever full URL is passed at call time, one as a
 * raw response body and one as observable text.
 */
package com.elnoren.mobile.study.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.network.Resource;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RawPageApi {

    @GET
    retrofit2.Call<ResponseBody> getPageCall(@Url String url);

    @GET
    LiveData<Resource<String>> getPageLiveData(@Url String url);

}

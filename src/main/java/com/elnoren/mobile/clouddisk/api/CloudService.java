/*
 * Declares the cloud disk service's HTTP endpoints as a Retrofit interface, so each method maps to
 * one request against paths relative to BASE_URL. Many operations come in two forms, one under
 * api/ and one under api/sarepan/. Most calls carry the user's puid and a _token that the caller
 * passes on every request, since nothing here holds state. The metadata calls return LiveData
 * wrapping ApiResponse, so the Retrofit instance needs a LiveData call adapter. The three
 * multipart uploads return a plain Call<String>, which the caller must execute or enqueue itself.
 */
package com.elnoren.mobile.clouddisk.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.clouddisk.bean.CloudBaseResponse;
import com.elnoren.mobile.clouddisk.bean.CloudListResponse;
import com.elnoren.mobile.clouddisk.bean.CloudUploadResponse;
import com.elnoren.mobile.clouddisk.bean.CloudUserAuthResponse;
import com.elnoren.mobile.clouddisk.bean.FileCrcResponse;
import com.elnoren.mobile.clouddisk.bean.UnitCloudSaveResponse;
import com.elnoren.mobile.clouddisk.bean.UserToken;
import com.elnoren.network.ApiResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface CloudService {

    /**
     * The relative paths below resolve against this root when it is given to Retrofit as the base
     * URL; it ends in a slash, which Retrofit requires.
     */
    String BASE_URL = "https://cloud.example/";

    /**
     * Sends no query parameters at all, unlike every other GET here.
     */
    @GET("api/token/uservalid")
    LiveData<ApiResponse<UserToken>> getUserValid();

    @FormUrlEncoded
    @POST("api/newfle")
    LiveData<ApiResponse<CloudUploadResponse>> newFile(@Field("puid") String puid,
                                                    @Field("fs") long size,
                                                    @Field("fndest") String fndest,
                                                    @Field("fnorigin") String fnorigin,
                                                    @Field("date") long date,
                                                    @Field("crc") String crc,
                                                    @Field("fldid") String fldid,
                                                    @Field("_token") String token);

    /**
     * Query parameters are appended to the URL; a null puid or token is omitted from it rather
     * than sent empty.
     */
    @GET("api/sarepan/getUserAuth")
    LiveData<ApiResponse<CloudUserAuthResponse>> getUserAuth(@Query("puid") String puid,@Query("_token") String token);

    /**
     * Page and size select one page of the listing of folder fldid; addrec is an extra int
     * parameter that only this listing call sends.
     */
    @GET("api/getDirAndFiles")
    LiveData<ApiResponse<CloudListResponse>> getDirAndFiles(@Query("puid") String puid,
                                                     @Query("fldid") String fldid,
                                                     @Query("page") int page,
                                                     @Query("size") int pageSize,
                                                     @Query("addrec") int addrec,
                                                     @Query("_token") String token);

    /**
     * Same paging parameters as getDirAndFiles, but under api/sarepan and without addrec.
     */
    @GET("api/sarepan/list")
    LiveData<ApiResponse<CloudListResponse>> listSarepan(@Query("puid") String puid,
                                                           @Query("fldid") String fldid,
                                                           @Query("page") int page,
                                                           @Query("size") int pageSize,
                                                           @Query("_token") String token);

    /**
     * The destination name goes out under the form key name rather than fndest, and an extra type
     * field is added; unlike newFile, no original-name field is sent.
     */
    @FormUrlEncoded
    @POST("api/sarepan/newfle")
    LiveData<ApiResponse<CloudUploadResponse>> newSarepanFile(@Field("puid") String puid,
                                               @Field("type") String type,
                                               @Field("fs") long size,
                                               @Field("name") String fndest,
                                               @Field("date") long date,
                                               @Field("crc") String crc,
                                               @Field("fldid") String fldid,
                                               @Field("_token") String token);

    /**
     * resids is passed through as one string, so the caller builds any value naming several
     * resources.
     */
    @GET("api/delete")
    LiveData<ApiResponse<CloudBaseResponse>> deleteResources(@Query("puid") String puid,
                                                    @Query("resids") String resids,
                                                    @Query("_token") String token);

    /**
     * Sends the resources named in resids together with the target folder fldid, and the reply is
     * parsed as a listing response.
     */
    @GET("api/sarepan/move")
    LiveData<ApiResponse<CloudListResponse>> moveSarepanResources(@Query("puid") String puid,
                                                       @Query("fldid") String fldid,
                                                       @Query("resids") String resids,
                                                       @Query("_token") String token);

    /**
     * Carries both puid and frompuid along with the folder fldid, and the reply is parsed into its
     * own response type.
     */
    @GET("api/sarepan/save")
    LiveData<ApiResponse<UnitCloudSaveResponse>> saveSarepanResources(@Query("puid") String puid,
                                                        @Query("resids") String resids,
                                                        @Query("frompuid") String frompuid,
                                                        @Query("fldid") String fldid,
                                                        @Query("_token") String token);
    
    /**
     * The PartMap entries, such as those FormDataUtil builds, become named text parts sent
     * alongside the file part. Retrofit rejects a null value in the part map, and Call<String>
     * needs a converter that can produce a String body.
     */
    @Multipart
    @POST("upload/uploadfile")
    Call<String> uploadFile(@PartMap Map<String, RequestBody> maps, @Part MultipartBody.Part file);

    /**
     * Same parameters as listSarepan, sent to the dirlist path.
     */
    @GET("api/sarepan/dirlist")
    LiveData<ApiResponse<CloudListResponse>> listSarepanDirs(@Query("puid") String puid,
                                                        @Query("fldid") String fldid,
                                                        @Query("page") int page,
                                                        @Query("size") int pageSize,
                                                        @Query("_token") String token);

    @GET("api/sarepan/delete")
    LiveData<ApiResponse<CloudBaseResponse>> deleteSarepan(@Query("puid") String puid,
                                                  @Query("resids") String resids,
                                                  @Query("_token") String token);

    /**
     * Counterpart of moveSarepanResources outside api/sarepan, with the same parameters in the
     * same order.
     */
    @GET("api/move")
    LiveData<ApiResponse<CloudListResponse>> moveResources(@Query("puid") String puid,
                                                       @Query("fldid") String fldid,
                                                       @Query("resids") String resids,
                                                       @Query("_token") String token);

    /**
     * Same part layout as uploadFile, posted to upload/sarepan.
     */
    @Multipart
    @POST("upload/sarepan")
    Call<String> uploadSarepanFile(@PartMap Map<String, RequestBody> maps, @Part MultipartBody.Part file);

    /**
     * Same parameters as listSarepanDirs, without the sarepan prefix.
     */
    @GET("api/getDirs")
    LiveData<ApiResponse<CloudListResponse>> getDirs(@Query("puid") String puid,
                                                  @Query("fldid") String fldid,
                                                  @Query("page") int page,
                                                  @Query("size") int pageSize,
                                                  @Query("_token") String token);

    /**
     * Parameter order differs from the rest: the token comes before crc here, so positional
     * callers must match this order.
     */
    @GET("api/crcstatus")
    LiveData<ApiResponse<FileCrcResponse>> checkCrcStatus(@Query("puid") String puid,
                                                @Query("_token") String token,
                                                @Query("crc") String crc);

    /**
     * A third multipart upload with the same shape, posted to the bare upload path.
     */
    @Multipart
    @POST("upload")
    Call<String> uploadToCloud(@PartMap Map<String, RequestBody> maps, @Part MultipartBody.Part file);
}

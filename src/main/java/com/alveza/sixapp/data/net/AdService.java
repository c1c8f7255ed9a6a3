/*
 * Declares ad calls whose address comes from the caller through @Url instead of a fixed path. The
 * getAdv overloads differ only in their extra query parameters and return the raw body unparsed.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.entity.BaseResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AdService {
    @GET
    Call<ResponseBody> getAdv(@Url String url, @Query("tokens[]") String token, @Query("user_token") String user_token);

    @GET
    Call<ResponseBody> getAdv(@Url String url, @Query("tokens[]") String token, @Query("user_token") String user_token,@Query("start_time") long start_time,@Query("end_time") long end_time);

    @GET
    Call<ResponseBody> getAdv(@Url String url, @Query("tokens[]") String token, @Query("user_token") String user_token,@Query("type") int type);

    /**
     * Sends the plan id as a query parameter of a PUT with no body.
     */
    @PUT
    Call<BaseResponse> postAdvExposure(@Url String url, @Query("advertisements_plan_id") long advertisements_plan_id);
}

/*
 * Uploads multipart data to and downloads from any URL given per call, where @Url replaces the
 * base URL for that request, plus one fixed-path avatar upload. Without @Streaming, download reads
 * the whole body into memory before the call returns.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.entity.Avatar;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface FileService {
    @Multipart
    @POST()
    Call<ResponseBody> upload(@Url String url, @Part List<MultipartBody.Part> parts);

    @GET()
    Call<ResponseBody> download(@Url String url);


   @Multipart
   @POST("/bxr/app/users/avatar/half")
   Call<Avatar> uploadAvatarOfUser(@Part MultipartBody.Part file);
}

/*
 * Declares login, logout and captcha-check calls. Both login overloads post form-encoded agent.*
 * fields to the same path, so their bodies are FormBody instances, which the error reporting in
 * API masks field by field.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.entity.Token;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AuthService {
    /**
     * Phone and captcha are placed in the URL path, not the body; use_type goes in the query.
     */
    @GET("/bxr/app/captcha/{phone}/{captcha}")
    Call<Token> checkPhoneWithCaptcha(@Path("phone") String phone, @Path("captcha") String captcha, @Query("use_type") int use_type);

    @FormUrlEncoded
    @POST("/bxr/users/login")
    Call<ProfileDTO> login(@Field("agent.phone") String phone, @Field("agent.password") String password);

    @FormUrlEncoded
    @POST("/bxr/users/login")
    Call<ProfileDTO> login(@Field("agent.phone") String phone, @Field("agent.captcha") String captcha, @Field("agent.open_id") String openId,@Field("agent.union_id")String unionId,@Field("agent.shanyan_token")String shanyan_token,@Field("source")int source);

    @POST("/bxr/users/logout")
    Call<ResponseBody> logout();
}

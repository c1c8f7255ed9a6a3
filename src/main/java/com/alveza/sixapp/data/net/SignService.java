/*
 * Two Retrofit calls for face-recognition signing: a GET that fetches an auth token, and a
 * form-encoded POST that submits the recognition ticket with an ID card number and name.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.data.net.dto.CLSignResultDTO;
import com.alveza.sixapp.data.net.dto.CLTokenDTO;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * postRecognition sends its ticket_id argument under the form field named token.
 */
public interface SignService {

    /**
     * 获取人脸认证token.
     *
     * @return
     */
    @GET("/bxr/signing/auth_token")
    Call<CLTokenDTO> getToken();

    /**
     * 传递人脸认证结果ticket.
     *
     * @param ticket_id
     * @param idcard_code
     * @param idcard_name
     * @return
     */
    @FormUrlEncoded
    @POST("/bxr/signing/face_reco")
    Call<CLSignResultDTO> postRecognition(@Field("token") String ticket_id, @Field("id_card_no") String idcard_code,
            @Field("id_card_name") String idcard_name);
}

/*
 * Declares the three captcha POST calls for Retrofit, each taking a prebuilt RequestBody and
 * returning a Call whose answer is parsed into a BaseResponse of the matching payload type.
 */
package com.alveza.modsynchroniz.data.net;

import com.alveza.modsynchroniz.model.BaseResponse;
import com.alveza.modsynchroniz.model.CaptchaCheckIt;
import com.alveza.modsynchroniz.model.CaptchaGetIt;
import com.alveza.modsynchroniz.model.WordCaptchaGetIt;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit interface of the captcha service. Bodies are JSON, e.g. {"captchaType":"newBlockPuzzle"}.
 */
public interface CaptchaService {
    @POST("/bxr/captcha/get")
    Call<BaseResponse<CaptchaGetIt>> getActionCaptcha(@Body RequestBody body);

    @POST("/bxr/captcha/check")
    Call<BaseResponse<CaptchaCheckIt>> checkCaptcha(@Body RequestBody body);

    /**
     * Same path as getActionCaptcha; only the payload type the answer is parsed into differs.
     */
    @POST("/bxr/captcha/get")
    Call<BaseResponse<WordCaptchaGetIt>> getWordCaptcha(@Body RequestBody body);
}

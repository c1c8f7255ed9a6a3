package com.alveza.modsynchroniz.data;

import com.alveza.modsynchroniz.model.BaseResponse;
import com.alveza.modsynchroniz.model.CaptchaCheckIt;
import com.alveza.modsynchroniz.model.CaptchaGetIt;
import com.alveza.modsynchroniz.model.WordCaptchaGetIt;

import java.io.IOException;

import okhttp3.RequestBody;

/**
 * Captcha calls; each returns null when the server answers with an HTTP error.
 */
public interface CaptchaStore {
    BaseResponse<CaptchaGetIt> getActionCaptcha(RequestBody getIt) throws IOException;

    BaseResponse<CaptchaCheckIt> checkCaptcha(RequestBody checkIt) throws IOException;

    BaseResponse<WordCaptchaGetIt> getWordCaptcha(RequestBody getIt) throws IOException;
}

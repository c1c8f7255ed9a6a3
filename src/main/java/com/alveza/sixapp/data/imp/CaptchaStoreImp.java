/*
 * Requests, fetches and checks captchas through CaptchaService with blocking execute() calls. Each
 * method returns the parsed body on an HTTP 2xx status and null otherwise. Transport failures
 * propagate as IOException.
 */
package com.alveza.sixapp.data.imp;

import com.alveza.modsynchroniz.data.CaptchaStore;
import com.alveza.modsynchroniz.data.net.CaptchaService;
import com.alveza.modsynchroniz.model.BaseResponse;
import com.alveza.modsynchroniz.model.CaptchaCheckIt;
import com.alveza.modsynchroniz.model.CaptchaGetIt;
import com.alveza.modsynchroniz.model.WordCaptchaGetIt;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;

import java.io.IOException;

import okhttp3.RequestBody;

import retrofit2.Response;

public class CaptchaStoreImp extends Store implements CaptchaStore {
    @Override
    public BaseResponse<CaptchaGetIt> getActionCaptcha(RequestBody getIt) throws IOException {
        Response<BaseResponse<CaptchaGetIt>> getita = API.create(CaptchaService.class).getActionCaptcha(getIt).execute();
        // A non-2xx status is reported to the caller as null rather than as an exception.
        if(getita!=null && getita.isSuccessful())
            return getita.body();
        return null;
    }

    @Override
    public BaseResponse<CaptchaCheckIt> checkCaptcha(RequestBody checkIt) throws IOException {
        Response<BaseResponse<CaptchaCheckIt>> getita = API.create(CaptchaService.class).checkCaptcha(checkIt).execute();
        if(getita!=null && getita.isSuccessful())
            return getita.body();
        return null;
    }

    @Override
    public BaseResponse<WordCaptchaGetIt> getWordCaptcha(RequestBody getIt) throws IOException {
        Response<BaseResponse<WordCaptchaGetIt>> getita = API.create(CaptchaService.class).getWordCaptcha(getIt).execute();
        if(getita!=null && getita.isSuccessful())
            return getita.body();
        return null;
    }
}

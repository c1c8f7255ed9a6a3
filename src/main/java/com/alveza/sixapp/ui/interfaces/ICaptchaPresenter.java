/*
 * Presenter contract to start a captcha and check an answer sent as a request body.
 */
package com.alveza.sixapp.ui.interfaces;

import okhttp3.RequestBody;

public interface ICaptchaPresenter {
    String CAPTCHA_TYPE = "newBlockPuzzle";

    void startCaptcha();

    void checkCaptcha(RequestBody requestBody);
}

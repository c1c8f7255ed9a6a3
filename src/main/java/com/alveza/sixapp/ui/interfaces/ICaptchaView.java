/*
 * Callbacks a captcha screen implements to receive fetch and check results, show errors or
 * messages, and stop its loading indicator.
 */
package com.alveza.sixapp.ui.interfaces;

import com.alveza.modsynchroniz.model.CaptchaCheckIt;
import com.alveza.modsynchroniz.model.CaptchaGetIt;

public interface ICaptchaView {
    void onGetResult(CaptchaGetIt getIt);

    void onCheckResult(CaptchaCheckIt checkIt);

    void showCaptchaError(String tips);

    void hideCaptchaLoading();

    void showCaptchaMessage(String msg);
}

package com.alveza.modsynchroniz.model;

/**
 * Answer of a captcha check: result is true when the answer was right.
 */
public class CaptchaCheckIt {
    public String captchaType;
    public String token;
    public String pointJson;
    public boolean result;

    public boolean isResult() {
        return result;
    }

    public String getToken() {
        return token;
    }
}

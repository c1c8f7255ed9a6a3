package com.alveza.modsynchroniz.model;

import java.util.List;

/**
 * A click-the-words captcha: the image, the words to click in order, the token and the key.
 */
public class WordCaptchaGetIt {
    public String captchaType;
    public String originalImageBase64;
    public List<String> wordList;
    public String token;
    public String secretKey;
}

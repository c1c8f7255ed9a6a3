package com.alveza.modsynchroniz.model;

/**
 * A block puzzle: the background with the hole, the piece (both Base64 images), the token of
 * this puzzle and the key that encrypts the answer (empty: the answer is sent plain).
 */
public class CaptchaGetIt {
    public String captchaType;
    public String originalImageBase64;
    public String jigsawImageBase64;
    public String token;
    public String secretKey;

    public String getOriginalImageBase64() {
        return originalImageBase64;
    }

    public String getJigsawImageBase64() {
        return jigsawImageBase64;
    }

    public String getToken() {
        return token;
    }

    public String getSecretKey() {
        return secretKey;
    }
}

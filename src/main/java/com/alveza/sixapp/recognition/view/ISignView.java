/*
 * Callbacks a view implements to show a signature prompt, its result, or an error.
 */
package com.alveza.sixapp.recognition.view;

/**
 * 签名验证相关View
 */

public interface ISignView {
    void showSignTip(String content, String sign);
    void onSignResult(boolean isSuccess, String content, String signText);
    void onSignError(String errorMessage);
}

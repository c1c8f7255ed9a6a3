/*
 * Result of checking a password-reset verification code: a token or an error.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Token;

/**
 * 忘记密码填写验证码验证是否正确的 事件
 */
public class ForgetPswValidCheckEvent extends DataEvent {
    public Token data;
    public String error;
}

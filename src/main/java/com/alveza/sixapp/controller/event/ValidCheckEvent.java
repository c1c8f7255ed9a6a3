/*
 * Its String error hides the inherited int error code, and data holds a Token.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Token;

/**
 * 校验验证码事件
 */
public class ValidCheckEvent extends DataEvent {
    public String error;
    public Token data;

}

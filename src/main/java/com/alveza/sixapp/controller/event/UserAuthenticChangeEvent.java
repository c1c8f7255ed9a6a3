/*
 * Adds a type field; TYPE_TOKEN_FAIL (1) is the only constant defined for it.
 */
package com.alveza.sixapp.controller.event;

/**
 * 认证状态变化事件，如 token 失效
 */
public class UserAuthenticChangeEvent extends DataEvent {
    public static final int TYPE_TOKEN_FAIL = 1;
    public int type;
}

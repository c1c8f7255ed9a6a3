/*
 * Carries an int status; InitNormal, equal to 1, is the only named value defined here.
 */
package com.alveza.sixapp.controller.event.MessageEvent;

/**
 * description: 聊天初始化事件
 */

public class ChatInitEvent {
    public static final int InitNormal = 1;
    public int status;
    public ChatInitEvent(int status) {
        this.status = status;
    }
}

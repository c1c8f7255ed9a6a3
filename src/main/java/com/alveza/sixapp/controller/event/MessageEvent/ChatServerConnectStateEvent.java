/*
 * Reports a chat connection state drawn from CHAT_STATE. The LOGIN initializer is overwritten by
 * the constructor argument on every construction.
 */
package com.alveza.sixapp.controller.event.MessageEvent;

public class ChatServerConnectStateEvent {
    public enum CHAT_STATE
    {
        REG, LOGIN,CONNECTED,DISCONNECT, ERR
    }

    public CHAT_STATE state = CHAT_STATE.LOGIN;

    public ChatServerConnectStateEvent(CHAT_STATE state) {
        this.state = state;
    }
}

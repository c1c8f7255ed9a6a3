package com.alveza.sixapp.entity;

/**
 * The payload of an offline chat message push.
 */
public class PushChatNewMessage {
    public String alert;
    public String title;
    public String from;
}

package com.alveza.im.bean;

import java.util.List;

/**
 * One page of chat messages: the history with one contact or the unread messages.
 */
public class ChatMessageList {
    public int total;
    public List<ChatMessageHttp> messages;

    public List<ChatMessageHttp> getMessages() {
        return messages;
    }

    public int getTotal() {
        return total;
    }
}

/*
 * Request body that nests the sender and receiver ids under a chat object.
 */
package com.alveza.im.domain.net.dto;

public class ChatDTO {

    Chat chat;

    public ChatDTO(Chat chat) {
        this.chat = chat;
    }

    public static class Chat {
        public String sendId;
        public String receiveId;
    }
}

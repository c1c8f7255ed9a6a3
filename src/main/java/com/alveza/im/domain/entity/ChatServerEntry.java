/*
 * Host and port of a chat server, with the port kept as a string.
 */
package com.alveza.im.domain.entity;

public class ChatServerEntry {
    public String host;
    public String port;

    public ChatServerEntry(String host, String port) {
        this.host = host;
        this.port = port;
    }
}

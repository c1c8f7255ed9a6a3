package com.alveza.im.bean;

/**
 * The chat server (pomelo connector) a user is sent to by the gate: GET /pomelo/{uuid}/gate.
 */
public class ChatServiceInfo {
    public String host;
    public String port;

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }
}

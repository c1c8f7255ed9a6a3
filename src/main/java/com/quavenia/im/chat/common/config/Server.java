package com.quavenia.im.chat.common.config;

/**
 * Where the customer-service server is, and the ICE (STUN/TURN) servers of its video calls.
 */
public class Server {
    public String protocol = "http";
    public String host = "";
    public int port;

    public Server() {
    }

    public Server(String protocol, String host, int port) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }

    /**
     * The ICE servers a call may use: a primary and a secondary url with one login.
     */
    public static class McsICE {
        public String primaryUrl;
        public String secondaryUrl;
        public String username;
        public String password;
    }
}

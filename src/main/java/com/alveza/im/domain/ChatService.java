/*
 * Defines the chat connection contract: connecting to a ChatServerEntry with a token, sending
 * messages with per-message callbacks, and listeners told of connect, disconnect and notices.
 * Event carries an int code, a message text and a typed payload for these outcomes. ROUTE holds
 * the route and event name strings for the connector and chat handlers.
 */
package com.alveza.im.domain;

import com.alveza.im.domain.entity.ChatServerEntry;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.Notification;

public interface ChatService {

    /**
     * 连接成功或失败回调
     */
    interface ChatListener {
        void onConnectSuccess(String token, ChatServerEntry server);
        void onConnectError();
        void onDisconnect();
        void onNotice(Notification notification);
    }

    /**
     * 发送消息回调
     */
    interface Callback {
        void onSuccess(Message message);
        void onFail(Message message);
    }

    void connect(String token, ChatServerEntry server);

    /**
     * Variant that takes a ChatListener along with the token and server.
     */
    void connect(String token, ChatServerEntry server, ChatListener callback);

    void addChatListener(ChatListener callback);

    boolean isConnect();

    void disconnect();

    void send(Message message, Callback callback);

    interface Event<T> {

        /**
         * Codes must stay distinct: 1 to 9 are taken, and ON_MP_MESSAGE uses 16.
         */
        int SEND_SUCCESS = 1;
        int SEND_FAIL = 2;
        int CONNECT_SUCCESS = 3;
        int CONNECT_ERROR = 4;
        int ON_NOTICE = 5;
        int ON_DISCONNECT = 6;
        int RECONNECT_FAILED = 7;

        //未读消息变化
        int ON_UNREAD_CHANGED = 8;
        //收到消息
        int ON_MESSAGE = 9;
        //图文消息
        int ON_MP_MESSAGE = 16;


        /**
         * Several codes share the same text, so compare codes rather than messages.
         */
        String ON_CONNECT_SUCCESS_MSG = "on connect success";
        String ON_CONNECT_ERROR_MSG = "on connect error";
        String ON_NOTICE_MSG = "on notice";
        String ON_MESSAGE_MSG = "on notice";
        String ON_MP_MESSAGE_MSG = "on notice";
        String ON_DISCONNECT_MSG = "on disconnect";
        String ON_RECONNECT_FAILED_MSG = "on reconnect failed";
        String ON_SEND_SUCCESS_MSG = "on send success";
        String ON_SEND_FAIL_MSG = "on send success";
        int getCode();
        String getMessage();
        T getData();
    }

    interface ROUTE {
        //connector route
        String CHECK = "sio-connector.entryHandler.check";
        String ENTRY = "sio-connector.entryHandler.enter";
        String CHAT = "chat.chatHandler.send";

        //chat route
        String ON_CONNECT = "onConnect";
        String ON_DISCONNECT = "disconnect";
        String ON_CHAT = "onChat";
        String ON_NOTICE = "onNotice";
        String ON_ERROR = "onError";

        //on MP Message
        String ON_MP_MESSAGE = "onMpTemplateMessage";
    }

}

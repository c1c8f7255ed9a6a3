/*
 * Builds the chat-service endpoint URLs. BASE_IM_URL is picked once, when the class is loaded,
 * from Constants.DEV_MODE and passed through ServerConfig.url. Every endpoint is that base plus a
 * path template. Each getter fills a template's %s slots with String.format, in the order the
 * arguments are given.
 */
package com.alveza.im.config;

import com.alveza.sixapp.config.ServerConfig;

/**
 * Api
 */
public class ApiConstants {

    // 聊天
    private static final String URL_IM_DEV = "http://test.im-service.example:7041/im";
    private static final String URL_IM_PRUD = "https://api.im-service.example/im";

    /**
     * Because this is evaluated in the static initializer, changing DEV_MODE later has no effect
     * on the URLs already built.
     */
    public static final String BASE_IM_URL = ServerConfig.url(Constants.DEV_MODE ? URL_IM_DEV : URL_IM_PRUD);


    private static final String ChatEntryUrl = BASE_IM_URL + "/pomelo/%s/gate";

    private static final String ChatUpdateMsgUrl = BASE_IM_URL + "/chat/messages";
    private static final String Addagents = BASE_IM_URL + "/agents/%s/add_default_contact";
    private static final String UnreadCount = BASE_IM_URL + "/chat/%s/status";

    /**
     * limit and page arrive as ints and %s prints them in decimal. For example
     * getChatUnreadMsgUrl("u1", 20, 1) gives BASE_IM_URL +
     * "/chat/u1/unread_messages?limit=20&page=1".
     */
    private static final String ChatUnreadMsgUrl = BASE_IM_URL + "/chat/%s/unread_messages?limit=%s&page=%s";
    private static final String ChatUnreadMsgByIdUrl = BASE_IM_URL + "/chat/%s/unread_messages?limit=%s&page=%s&sendid=%s";


    private static final String ChatUidUrl = BASE_IM_URL + "/users/sign_up";
    /**
     * The query order here is page then limit, the reverse of the other list templates, so
     * getChatUserListUrl takes its arguments in that same order.
     */
    private static final String ChatUserListUrl = BASE_IM_URL + "/contacts/%s?contact=%s&page=%s&limit=%s";

    private static final String ChatMsgByTargetId = BASE_IM_URL + "/chat/%s/messages?receiveId=%s&limit=%s&page=%s";

    private static final String DeleteContacts = BASE_IM_URL + "/contacts/%s?receiveId=%s";

    private static String CreateContacts = BASE_IM_URL + "/agents/%s/randoms";



    public static String getAddagents(String uuid) {
        return String.format(Addagents, uuid);
    }

    public static String getChatEntryUrl(String uuid) {
        return String.format(ChatEntryUrl, uuid);
    }


    /**
     * Arguments are inserted exactly as given, with no URL encoding. A null argument becomes the
     * text "null" in the URL.
     */
    public static String getChatMsgByTargetId(String uuid, String senduuid, String limit, String page) {
        return String.format(ChatMsgByTargetId, uuid, senduuid, limit, page);
    }

    /**
     * This URL and the one from getChatUpdateMsgUrl have no slots, so they are returned unchanged.
     */
    public static String getChatUidUrl() {
        return ChatUidUrl;
    }

    public static String getChatUnreadMsgUrl(String uuid, int limit, int page) {
        return String.format(ChatUnreadMsgUrl, uuid, limit, page);
    }

    public static String getChatUnreadMsgUrl(String uuid, int limit, int page,String sendid) {
        return String.format(ChatUnreadMsgByIdUrl, uuid,  limit, page, sendid);
    }

    public static String getChatUpdateMsgUrl() {
        return ChatUpdateMsgUrl;
    }

    /**
     * status fills the contact= query value.
     */
    public static String getChatUserListUrl(String uuid, String status, String page, String limit) {
        return String.format(ChatUserListUrl, uuid, status, page, limit);
    }

    public static String getCreateContactsUrl(String uuid) {
        return String.format(CreateContacts, uuid);
    }

    /**
     * The second argument fills receiveId=, after uuid fills the path segment.
     */
    public static String getDeteleContactsUrl(String uuid, String senduuid) {
        return String.format(DeleteContacts, uuid,senduuid);
    }

    public static String getUnreadCountUrl(String uuid) {
        return String.format(UnreadCount, uuid);
    }


}

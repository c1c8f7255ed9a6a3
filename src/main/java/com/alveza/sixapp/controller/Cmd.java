/*
 * Thirteen int command codes, numbered 1 to 13. The values must stay distinct, since code that
 * switches on them cannot compile with two equal case constants.
 */
package com.alveza.sixapp.controller;

/**
 * Commands that BxrControler broadcasts through XrkService.notifyAll with a request's result.
 */
public class Cmd {
    public static final int CMD_LOGIN_SUCCESS = 1;
    public static final int CMD_USER_INVALID = 2;
    public static final int CMD_GET_USER_INFO = 3;
    public static final int CMD_PROFILE_MODIFY_SUCCESS = 4;
    public static final int CMD_PROFILE_MODIFY_FAIL = 5;
    public static final int CMD_REFRESH_LIST = 6;
    public static final int CMD_GET_CARDLIST = 7;
    public static final int CMD_UPLOAD_CARD_RECORD = 8;
    public static final int CMD_CHECK_AGENT_STATUS = 9;
    public static final int CMD_BXR_CACHE_ARTICAL = 10;
    public static final int CMD_BXR_SAVE_ARTICAL = 11;
    public static final int CMD_BXR_FRIEND_LIST = 12;
    public static final int CMD_BXR_MENBER_DETAIL = 13;
}

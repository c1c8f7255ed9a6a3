/*
 * Shared integer codes for target types, friend online status, message status and message
 * contexts, plus label arrays and config constants.
 */
package com.alveza.im.domain.repository;

import com.alveza.im.domain.entity.MessageContext;
import com.alveza.im.domain.entity.NoticeableType;

/**
 * 数据仓库模块需要的声明
 */
public interface RepositoryProtocol {
    int TYPE_USER = 0;
    int TYPE_GROUP = 1;
    int TYPE_MEDIA_PUBLICITY = 2;

    //好友的在线状态
    int USER_STATUS_ONLINE = 1;
    int USER_STATUS_OFFLINE = 2;

    public int MSG_STATUS_SENDING = 0;
    public int MSG_STATUS_SEND_SUCCESS = 1;
    public int MSG_STATUS_SEND_FAILED = 2;
    public int MSG_STATUS_READED = 1;
    public int MSG_STATUS_UNREAD = 2;

    int CONTEXT_MESSAGE = 0;
    int CONTEXT_MP_MESSAGE = 1;
    int CONTEXT_MP_GROUP = 2;
    int CONTEXT_MP_TEMPLATE_MESSAGE = 3;

    /**
     * Both label arrays are built once, when the interface is initialized, from MessageContext and
     * NoticeableType.
     */
    String[] CONTEXT_LABELS = MessageContext.toLabels();
    String[] TYPE_LABELS = NoticeableType.toLabels();

    interface Config {
        /**
         * Integer.MIN_VALUE serves as the sentinel for an unknown int value.
         */
        int UNKNOWN_INT = Integer.MIN_VALUE;
        int SIZE_OF_PER_PAGE = 25;
    }

}

/*
 * Exposes one public, mutable Notification field and declares no constructor logic.
 */
package com.alveza.sixapp.controller.event.MessageEvent;

import com.alveza.im.domain.entity.Notification;

/**
 * description: 最后一条聊天消息的事件
 */
public class LastChatEvent
{
    public Notification notification;
}

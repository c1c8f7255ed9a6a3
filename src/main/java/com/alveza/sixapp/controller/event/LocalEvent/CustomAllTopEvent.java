package com.alveza.sixapp.controller.event.LocalEvent;

/**
 * description: 消息置顶状态变化的event
 */

public class CustomAllTopEvent {

}

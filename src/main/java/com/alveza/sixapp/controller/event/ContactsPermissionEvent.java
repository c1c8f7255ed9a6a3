package com.alveza.sixapp.controller.event;

/**
 * 通讯录权限申请事件
 */
public class ContactsPermissionEvent extends DataEvent {
}

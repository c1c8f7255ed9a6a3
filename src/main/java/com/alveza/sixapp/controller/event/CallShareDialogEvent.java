package com.alveza.sixapp.controller.event;

/**
 * 弹出分享弹窗的事件。
 */
public class CallShareDialogEvent {
}

/*
 * Holds one final flag, fixed at construction, telling whether a refresh succeeded.
 */
package com.alveza.sixapp.controller.event.LocalEvent;

/**
 * description: 问吧的刷新事件，success 表示刷新是否成功
 */

public class WenbaRefreshEvent {
    public final boolean success;

    public WenbaRefreshEvent(boolean success) {
        this.success = success;
    }
}

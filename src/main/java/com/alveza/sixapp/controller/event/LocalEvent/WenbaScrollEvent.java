/*
 * Wraps a single final int position, set in the constructor and read only through getPosition.
 */
package com.alveza.sixapp.controller.event.LocalEvent;

/**
 * description: 问吧页面的滚动事件，携带目标位置
 */

public class WenbaScrollEvent {
    private final int position;

    public WenbaScrollEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

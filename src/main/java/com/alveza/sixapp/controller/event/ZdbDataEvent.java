/*
 * Standalone result event: a final int state, with constants EVENT_ALL_FAIL (0) and EVENT_SUCCESS
 * (1), plus a changeable code string.
 */
package com.alveza.sixapp.controller.event;

public class ZdbDataEvent {

    /**
     * 数据请求失败，或者没有任何数据。
     */
    public static final int EVENT_ALL_FAIL = 0;
    /**
     * 成功的状态
     */
    public static final int EVENT_SUCCESS = 1;

    public final int state;

    public String code;

    public ZdbDataEvent(int state, String code) {
        this.state = state;
        this.code = code;
    }
}

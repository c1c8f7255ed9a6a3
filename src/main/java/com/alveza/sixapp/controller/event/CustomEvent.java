/*
 * Carries a Custom entity as its public data payload on top of DataEvent.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Custom;

/**
 * 获取自定义类信息
 */
public class CustomEvent extends DataEvent {
    public Custom data;
}

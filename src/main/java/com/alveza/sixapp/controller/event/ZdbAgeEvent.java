/*
 * Carries an AgeDTO in a field hiding DataEvent's Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.AgeDTO;

/**
 * 年龄数据事件
 */
public class ZdbAgeEvent extends DataEvent {
    public AgeDTO data;
}

/*
 * Carries a ProfileDTO in a field hiding DataEvent's Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.ProfileDTO;

/**
 * 完善详细信息事件
 */
public class PerfectDetailEvent extends DataEvent {

    public ProfileDTO data;

}

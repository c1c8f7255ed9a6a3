/*
 * Carries a MemberStatisticsDTO in a field hiding the inherited data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.MemberStatisticsDTO;

public class MemberStatisticsEvent extends DataEvent {

    public MemberStatisticsDTO data;
}

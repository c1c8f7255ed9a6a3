/*
 * DataEvent that delivers a recommended home feed response as data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.HomeFeedDTO;

public class HomeFeedRecommendEvent extends DataEvent {

    public HomeFeedDTO data;
}

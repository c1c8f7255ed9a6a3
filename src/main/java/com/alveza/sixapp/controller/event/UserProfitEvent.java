/*
 * Carries a UserProfitDTO in a field hiding DataEvent's Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.UserProfitDTO;

public class UserProfitEvent extends DataEvent {

    public UserProfitDTO data;
}

/*
 * Carries a ProfileDTO in a field hiding DataEvent's Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.ProfileDTO;

public class LoginEvent extends DataEvent {

    public ProfileDTO data;

}

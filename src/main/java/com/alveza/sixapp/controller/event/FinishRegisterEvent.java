/*
 * Carries a ProfileDTO in a field hiding DataEvent's untyped data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.ProfileDTO;

public class FinishRegisterEvent extends DataEvent {

    public ProfileDTO data;

}

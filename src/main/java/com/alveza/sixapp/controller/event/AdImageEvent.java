/*
 * Carries an AdImagesDTO payload in its public data field on top of DataEvent.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.dto.AdImagesDTO;

public class AdImageEvent extends DataEvent {
    public AdImagesDTO data;
}

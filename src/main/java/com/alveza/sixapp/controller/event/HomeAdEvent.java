/*
 * Delivers home-screen ad image data alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.dto.AdImagesDTO;

public class HomeAdEvent extends DataEvent {
    public AdImagesDTO data;

    public HomeAdEvent() {

    }
}

/*
 * Event carrying one MaterialDTO in its public data field.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.MaterialDTO;

public class HomeMaterialEvent extends DataEvent {
    public MaterialDTO data;
}

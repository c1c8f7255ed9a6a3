/*
 * Data event whose only payload is a ZdbInsuranceDTO in a public field.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.ZdbInsuranceDTO;

public class ZdbInsuranceEvent extends DataEvent {

    public ZdbInsuranceDTO data;

}

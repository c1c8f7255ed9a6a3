/*
 * Carries a BlessingsBean as its public data payload on top of DataEvent.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.BlessingsBean;

public class RecommBlessingsEvent extends DataEvent {
    public BlessingsBean data;

}

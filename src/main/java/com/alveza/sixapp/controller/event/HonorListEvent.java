/*
 * Carries a single HonorBean, not a list, hiding the inherited data field.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.HonorBean;

public class HonorListEvent extends DataEvent {

    public HonorBean data;

}

/*
 * Carries one HonorBean in a field hiding the inherited Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.HonorBean;

public class HonorAddEvent extends DataEvent {
    public HonorBean data;
}

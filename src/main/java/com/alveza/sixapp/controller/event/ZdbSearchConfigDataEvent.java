/*
 * Carries ZdbSearchConfigData in a field hiding the inherited Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.product.bean.ZdbSearchConfigData;

public class ZdbSearchConfigDataEvent extends DataEvent {

    public ZdbSearchConfigData data;
}

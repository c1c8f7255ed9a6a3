/*
 * Carries ZdbProductDTO data tagged with the page number it belongs to.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.ZdbProductDTO;

public class ZdbProductEvent extends DataEvent {
    public int page;//回调结果出去需要参照的字段
    public ZdbProductDTO data;
}

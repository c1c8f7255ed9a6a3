/*
 * Carries a ProductDTO in a field hiding DataEvent's Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.ProductDTO;

public class ProductEvent extends DataEvent {

    public ProductDTO data;
}

/*
 * Holds a list of Products with a getter and no setter.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.entity.Products;

import java.util.List;

public class ProductDTO {
    private List<Products> products;

    public List<Products> getProducts() {
        return products;
    }
}

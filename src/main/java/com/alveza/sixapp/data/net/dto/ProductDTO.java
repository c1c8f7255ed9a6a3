/*
 * Holds a private products list that is exposed only through its getter and is null when never
 * set.
 */
package com.alveza.sixapp.data.net.dto;

import com.alveza.sixapp.entity.Products;

import java.util.List;

public class ProductDTO {
    private List<Products> products;

    public List<Products> getProducts() {
        return products;
    }

}

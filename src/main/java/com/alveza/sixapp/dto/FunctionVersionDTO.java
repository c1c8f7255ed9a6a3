/*
 * Holds a list of Function entries in a field named products, with a plain getter and setter.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.entity.Function;

import java.util.List;

public class FunctionVersionDTO {
    private List<Function> products;

    public List<Function> getProducts() {
        return products;
    }

    public void setProducts(List<Function> products){
        this.products = products;
    }
}

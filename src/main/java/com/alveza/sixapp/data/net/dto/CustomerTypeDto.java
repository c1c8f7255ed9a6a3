/*
 * Request body that wraps an int type inside a customer object, set directly from the constructor
 * argument.
 */
package com.alveza.sixapp.data.net.dto;

public class CustomerTypeDto {

    public CustomerType customer;

    public CustomerTypeDto(int type) {
        customer = new CustomerType();
        customer.type = type;
    }

    public static class CustomerType {
        public int type;
    }

}

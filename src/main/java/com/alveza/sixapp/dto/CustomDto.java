/*
 * Holds a public customers list of Custom entries, also readable through getCustomers.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.entity.Custom;

import java.util.List;

public class CustomDto {
    public List<Custom> getCustomers() {
        return customers;
    }

    public List<Custom> customers;
}

/*
 * Single-field body carrying a phone number as a string.
 */
package com.alveza.sixapp.data.net.dto;

public class PhoneDTO {
    public String phone;
}

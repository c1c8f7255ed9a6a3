package com.alveza.sixapp.entity;

/**
 * Reply of the membership order call: the order and what the payment channel needs to start.
 */
public class OrderBean {
    public String order_id;
    public String pay_info;
    public int status;
}

/*
 * Request body that wraps one payment record under the pay_record field.
 */
package com.alveza.sixapp.data.net.dto;

public class OrderDTO {

    public Order pay_record;

    /**
     * A null order is replaced by an empty Order, so pay_record is never null after construction.
     */
    public OrderDTO(Order order) {
        this.pay_record = order == null ? new Order() : order;
    }

    public static class Order {
        public String iagent_id;
        public String xrk_user_id;
        public String customer_phone;
        public String customer_name;
        public String prod_name;
        public String pay_money;
        public int pay_type;
    }
}

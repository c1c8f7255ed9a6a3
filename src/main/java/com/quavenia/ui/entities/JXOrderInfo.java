/*
 * Carries one order as four text fields (id, store logo address, creation time and paid price),
 * each null until set. It is Serializable so an instance can be passed whole.
 */
package com.quavenia.ui.entities;

/**
 * An order of the host app, shown to the agent from the order list.
 */
public class JXOrderInfo implements java.io.Serializable {
    private String orderId;
    private String storeLogoUrl;
    /**
     * Time and price are kept as text, and nothing here parses or checks their format.
     */
    private String orderCreatTime;
    private String orderPayPrice;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStoreLogoUrl() {
        return storeLogoUrl;
    }

    public void setStoreLogoUrl(String storeLogoUrl) {
        this.storeLogoUrl = storeLogoUrl;
    }

    public String getOrderCreatTime() {
        return orderCreatTime;
    }

    public void setOrderCreatTime(String orderCreatTime) {
        this.orderCreatTime = orderCreatTime;
    }

    public String getOrderPayPrice() {
        return orderPayPrice;
    }

    public void setOrderPayPrice(String orderPayPrice) {
        this.orderPayPrice = orderPayPrice;
    }
}

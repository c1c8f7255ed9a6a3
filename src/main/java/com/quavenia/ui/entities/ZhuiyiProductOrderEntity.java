/*
 * Carries one product order: shop name, status and total as text, plus its list of
 * ZhuiyiProductEntity lines. It is Serializable, so the list is written with it.
 */
package com.quavenia.ui.entities;

import java.util.List;

/**
 * A product order of the host app, shown in the order list.
 */
public class ZhuiyiProductOrderEntity implements java.io.Serializable {
    private String shopName;
    private String orderStatus;
    private String orderTotalPay;
    /**
     * The getter and setter pass the same list reference through with no copy, so changes to that
     * list show in this order. When the order is serialised, the list's own class must also be
     * Serializable.
     */
    private List<ZhuiyiProductEntity> productList;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderTotalPay() {
        return orderTotalPay;
    }

    public void setOrderTotalPay(String orderTotalPay) {
        this.orderTotalPay = orderTotalPay;
    }

    public List<ZhuiyiProductEntity> getProductList() {
        return productList;
    }

    public void setProductList(List<ZhuiyiProductEntity> productList) {
        this.productList = productList;
    }
}

/*
 * Carries one product line of a product order as five text fields: name, image address,
 * description, price and count. It is Serializable, so ZhuiyiProductOrderEntity's list of these
 * can be serialised along with it.
 */
package com.quavenia.ui.entities;

/**
 * One product of a product order.
 */
public class ZhuiyiProductEntity implements java.io.Serializable {
    private String productName;
    private String productImgUrl;
    private String productdescription;
    private String productPrice;
    /**
     * The count is text, like the price, so any sum or total must parse it first; nothing here
     * checks that it holds a number.
     */
    private String productNum;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public String getProductdescription() {
        return productdescription;
    }

    public void setProductdescription(String productdescription) {
        this.productdescription = productdescription;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }
}

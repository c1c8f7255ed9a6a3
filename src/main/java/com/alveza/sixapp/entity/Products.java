package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An entry of the discover page: a native screen (product_type 1, code) or a web page
 * (product_url), with its icons.
 */
public class Products implements Serializable {
    private String code;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_url")
    private String productUrl;
    private int product_type;
    @SerializedName("left_icon_url")
    private String leftIconUrl;
    @SerializedName("right_icon_url")
    private String rightIconUrl;

    public String getCode() {
        return code;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public int getProduct_type() {
        return product_type;
    }

    public String getLeftIconUrl() {
        return leftIconUrl;
    }

    public String getRightIconUrl() {
        return rightIconUrl;
    }
}

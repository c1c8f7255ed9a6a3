/*
 * Gson-mapped ad block for the product list: an int insert position and the list of Advertisement
 * entries.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.Advertisement;

import java.util.List;

/**
 * 产品列表广告数据
 */
public class ProductAdv {
    @SerializedName("insert_position")
    public int insertPosition;
    @SerializedName("adv_data")
    public List<Advertisement> advData;
}

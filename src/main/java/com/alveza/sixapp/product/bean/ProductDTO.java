/*
 * Response wrapper for a product list: data maps to the Product list and total to totalCount.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

/**
 * 产品列表
 */
public class ProductDTO extends BaseResponse{
    @SerializedName("data")
    public List<Product> products;

    @SerializedName("total")
    public int totalCount;
}

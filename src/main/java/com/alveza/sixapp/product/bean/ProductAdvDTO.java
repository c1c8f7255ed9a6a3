/*
 * Response wrapper that maps the data object to one ProductAdv ad block.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 产品列表广告
 */
public class ProductAdvDTO extends BaseResponse {
    @SerializedName("data")
    public ProductAdv productAdv;
}

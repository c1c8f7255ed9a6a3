/*
 * Response wrapper that maps the data array to the list of LongInsureProduct items.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

/**
 * 长险产品列表
 */
public class LongInsureProductDTO extends BaseResponse {
    @SerializedName("data")
    public List<LongInsureProduct> products;
}

/*
 * Response wrapper whose data field Gson maps to the FilterCondition options.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 产品筛选条件
 */
public class FilterConditionDTO extends BaseResponse{

    @SerializedName("data")
    public FilterCondition filterCondition;
}

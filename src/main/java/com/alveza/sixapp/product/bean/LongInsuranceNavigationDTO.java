/*
 * Response wrapper whose data array Gson maps to a list of plain navigation item strings.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

/**
 * 长险产品导航项
 */
public class LongInsuranceNavigationDTO extends BaseResponse {
    @SerializedName("data")
    public List<String> navigationItems;

}

/*
 * Response wrapper that maps the data array to a list of InsuranceType categories.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class InsuranceTypeDTO extends BaseResponse {
    @SerializedName("data")
    public List<InsuranceType> insuranceTypes;
}

/*
 * Response mapping the "data" array to a list of PlanProduct items.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.PlanProduct;

import java.util.List;

public class PlanProductDTO extends BaseResponse {

    @SerializedName("data")
    public List<PlanProduct> data;
}

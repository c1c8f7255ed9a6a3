/*
 * Response mapping the "data" array to the list of PlanToolbar entries.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.PlanToolbar;

import java.util.List;

public class PlanToolbarDTO extends BaseResponse {

    @SerializedName("data")
    public List<PlanToolbar> toolbars;
}

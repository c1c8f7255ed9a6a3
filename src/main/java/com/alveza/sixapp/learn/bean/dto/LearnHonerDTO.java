/*
 * Response wrapper whose data object parses into one LearnHoner held in learnHoner.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.LearnHoner;

public class LearnHonerDTO extends BaseResponse{

    @SerializedName(value = "data")
    public LearnHoner learnHoner;

}

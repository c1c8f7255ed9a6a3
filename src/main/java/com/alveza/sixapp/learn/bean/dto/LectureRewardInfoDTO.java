/*
 * Gson response model that maps the JSON "data" array to a list of RewardInfo entries.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.RewardInfo;

import java.util.List;

public class LectureRewardInfoDTO extends BaseResponse {
    @SerializedName("data") public List<RewardInfo> data;

}

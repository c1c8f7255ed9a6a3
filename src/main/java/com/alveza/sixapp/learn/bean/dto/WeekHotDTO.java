/*
 * Gson response model for a ranked weekly list: "data" maps to entries that each carry a rank, id,
 * title and link.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class WeekHotDTO extends BaseResponse {
    public class WeekHot {
        @SerializedName("rank") public int rank;
        @SerializedName("id") public String id;
        @SerializedName("title") public String title;
        @SerializedName("link") public String link;
    }

    @SerializedName("data") public List<WeekHot> data;
}

/*
 * Response wrapper for a coach list. Data holds a total count and the coaches, each with an id,
 * image, name, brief and link URL.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class CoachsDTO extends BaseResponse{

    @SerializedName("data")
    public Data data;

    public class Data{
        @SerializedName("total")
        public int total;
        @SerializedName("coaches")
        public List<CoachBean> coaches;
    }

    /**
     * CoachBean is declared beside Data, not inside it, and the coaches list holds these items.
     */
    public class CoachBean{
        @SerializedName("coach_id")
        public String coachId;
        @SerializedName("coach_img")
        public String coachImg;
        @SerializedName("coach_name")
        public String coachName;
        @SerializedName("coach_brief")
        public String coachBrief;
        @SerializedName("link_url")
        public String linkUrl;
    }
}

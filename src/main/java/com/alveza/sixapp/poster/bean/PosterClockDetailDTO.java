/*
 * Gson model of a response whose "data" object is mapped into the inner Data class. Each Data
 * field is bound by @SerializedName to a snake_case JSON key, so renaming a Java field is harmless
 * but changing an annotation string breaks the mapping.
 */
package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class PosterClockDetailDTO extends BaseResponse{

    @SerializedName("data")
    public Data clockDetail;

    public class Data{
        @SerializedName("sso_id")
        public long ssoId;
        @SerializedName("user_name")
        public String userName;
        @SerializedName("company")
        public String company;
        @SerializedName("head_img_url")
        public String headImgUrl;
        /**
         * lasting_day and rank_percent are read as strings, while rank and like_num are read as
         * ints, so the JSON must carry numbers for those two keys.
         */
        @SerializedName("lasting_day")
        public String lastingDay;
        @SerializedName("clock_time")
        public String clockTime;
        @SerializedName("rank")
        public int rank;
        @SerializedName("like_num")
        public int likeNum;
        @SerializedName("detail_link_url")
        public String detailLinkUrl;
        @SerializedName("clock_status")
        public int clockStatus;
        @SerializedName("rank_percent")
        public String rankPercent;
    }
}

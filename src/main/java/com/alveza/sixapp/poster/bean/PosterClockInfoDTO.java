/*
 * Gson model of a response whose "data" object splits into three nested objects: "banner", "clock"
 * and "clock_progress". Each is mapped into its own inner class, and every field is bound by
 * @SerializedName to its snake_case key. A missing nested key leaves the matching Data field null,
 * so readers must check banner, clock and clockProgress before use.
 */
package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class PosterClockInfoDTO extends BaseResponse{


    @SerializedName("data")
    public Data clockInfo;

    /**
     * Groups the three nested JSON objects; each one can be absent independently of the others.
     */
    public class Data{
        @SerializedName("banner")
        public Banner banner;
        @SerializedName("clock")
        public Clock clock;
        @SerializedName("clock_progress")
        public Progress clockProgress;
    }

    public class Progress{
        @SerializedName("continuous_days")
        public int continuousDays;
        /**
         * sum_insure_rate is read as a long, so a fractional JSON value cannot be stored here.
         */
        @SerializedName("sum_insure_rate")
        public long sumInsureRate;
        @SerializedName("honor_level")
        public int honorLevel;
        @SerializedName("honor_tips")
        public String honorTips;

    }
    public class Clock{
        @SerializedName("clock_descr")
        public String clockDescr;
        @SerializedName("clock_status")
        public int clockStatus;
        @SerializedName("rank_descr")
        public String rankDescr;
        @SerializedName("lasting_descr")
        public String lastingDescr;
        @SerializedName("participate_descr")
        public String participateDescr;
        /**
         * click_status and clock_status are separate JSON keys with separate int fields, so
         * neither value stands in for the other.
         */
        @SerializedName("click_status")
        public int clickStatus;
        @SerializedName("rank_button")
        public String rankButton;
    }

    public class Banner{
        @SerializedName("banner_title")
        public String bannerTitle;
        @SerializedName("banner_url")
        public String bannerUrl;
        @SerializedName("link_url")
        public String linkUrl;
        @SerializedName("link_btn_url")
        public String linkBtnUrl;
        /**
         * Banner and PosterClockDetailDTO.Data both map a detail_link_url key.
         */
        @SerializedName("detail_link_url")
        public String detailLinkUrl;
        @SerializedName("link_descr")
        public String linkDescr;
    }
}

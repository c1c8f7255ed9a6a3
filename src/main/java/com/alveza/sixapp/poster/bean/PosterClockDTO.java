/*
 * Gson response for a poster clock-in call: an integer result plus whether the clock popup was
 * already shown and its URL.
 */
package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class PosterClockDTO extends BaseResponse {

    @SerializedName("data")
    public int data;

    /**
     * 打卡是否已弹窗
     */
    @SerializedName("clock_popup")
    public int clockPopup;

    /**
     * 弹窗地址
     */
    @SerializedName("popup_url")
    public String popupUrl;

}

/*
 * Gson response body for a poster's ad QR code: watermark entries reusing
 * PosterDetailInfo.WaterMark, an optional popup with a background image and a mini-program target,
 * plus a tips string.
 */
package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.MiniProgramParam;

import java.util.List;

public class PosterAdvQRCodeDTO extends BaseResponse {
    @SerializedName("data")
    public PosterAdvQRCode data;

    public static class PosterAdvQRCode {
        @SerializedName("watermarks")
        public List<PosterDetailInfo.WaterMark> watermarks;

        @SerializedName("popup")
        public PopupMsg popup;
        @SerializedName("tips")
        public String tips;
    }

    public static class PopupMsg {
        @SerializedName("bg_img")
        public String bgImageUrl;

        @SerializedName("open_mini_program")
        public MiniProgramParam openMiniProgram;
    }
}

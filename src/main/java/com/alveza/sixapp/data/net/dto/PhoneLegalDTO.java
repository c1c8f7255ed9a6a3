/*
 * Response for a phone-number call check: a result code, a jump link and a prompt text.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class PhoneLegalDTO extends BaseResponse {

    /**
     * These five codes are the values expected in checkResult.
     */
    public static final int STATUS_BANNED = 1;
    public static final int STATUS_NOT_BANNED = 2;
    public static final int STATUS_ORDER_PROCESSING = 3;
    public static final int STATUS_ORDER_TIMEOUT = 4;
    public static final int STATUS_ORDER_SOLVED = 5;

    public static class PhoneLegal {
        /**
         * Boxed Integer stays null when check_result is absent, so unboxing it for a comparison
         * would throw.
         */
        @SerializedName("check_result")
        public Integer checkResult; // 1	禁止拨打;2	可以拨打3	运营商检测中;4	检测已超时;5	专员提交解除检测

        @SerializedName("jump_link")
        public String jumpLink;

        @SerializedName("prompt")
        public String prompt;
    }

    @SerializedName("data")
    public PhoneLegal data;
}

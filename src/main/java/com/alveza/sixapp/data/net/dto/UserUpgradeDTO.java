/*
 * Response for the profile-completion prompt. Its data gives a type, background and button image
 * addresses, a link, and mini-program parameters read from "open_mini_program", all on top of the
 * BaseResponse fields.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.MiniProgramParam;

/**
 * 用户信息完善
 */

public class UserUpgradeDTO extends BaseResponse {

    @SerializedName("data")
    public UserUpgrade data;

    public class UserUpgrade{

        @SerializedName("type")
        public int type;

        @SerializedName("bg_img")
        public String bgImg;

        @SerializedName("btn_img")
        public String btnImg;

        @SerializedName("link")
        public String link;

        @SerializedName("open_mini_program")
        public MiniProgramParam miniProgram;

    }
}

/*
 * Response of the three-element verification: data holds a status, a prompt, link text, a url and
 * nested mini-program parameters, each read from its own JSON key.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 验证三要素
 */

public class VerifyThreeElementsDTO extends BaseResponse {

    @SerializedName("data")
    public ThreeElements data;

    public static class ThreeElements{

        /**
         * Declared as Integer, not int, so a missing "status" stays null instead of becoming 0,
         * and unboxing it without a null check throws NullPointerException.
         */
        @SerializedName("status")
        public Integer status;

        @SerializedName("prompt")
        public String prompt;

        @SerializedName("link_text")
        public String linkText;

        @SerializedName("url")
        public String url;

        @SerializedName("mini_program_params")
        public MiniProgramParams miniProgramParams;
    }

    public static class MiniProgramParams{
        @SerializedName("userName")
        public String userName;

        @SerializedName("path")
        public String path;

        /**
         * Also a boxed Integer, so an absent type is null rather than 0.
         */
        @SerializedName("type")
        public Integer type;
    }

}

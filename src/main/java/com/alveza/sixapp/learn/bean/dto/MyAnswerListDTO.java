/*
 * Gson response model for a user's answers: "data" holds the answer list with the user's name,
 * image and a system_time value.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.MyAnswer;

import java.util.List;

public class MyAnswerListDTO extends BaseResponse {
    public class Data {
        @SerializedName("answers") public List<MyAnswer> answers;
        @SerializedName("user_img") public String userImg;
        @SerializedName("user_name") public String userName;
        /**
         * Primitive long, so an absent system_time reads as 0 rather than null.
         */
        @SerializedName("system_time") public long systemTime;
    }

    @SerializedName("data") public Data data;
}

/*
 * Gson target for a user's avatar, name, image, phone and a list of honor entries, each with an
 * image, a description and an int status.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LearnHoner {
    @SerializedName("user_avatar")
    public String userAvatar;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_img")
    public String userImg;
    @SerializedName("phone")
    public String phone;
    @SerializedName("user_honor")
    public List<HonerInfo> userHoner;

    /**
     * Non-static inner class, so each entry instance is tied to an enclosing LearnHoner.
     */
    public class HonerInfo {
        @SerializedName("honor_img")
        public String honerImg;
        @SerializedName("honor_desc")
        public String honerDesc;
        @SerializedName("honor_status")
        public int honerStatus;
    }

}

/*
 * Gson target for a user's honor display: an avatar decoration, a list of honor images and a
 * description.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserHonor {
    @SerializedName("user_avatar")  //头像装饰
    public String userAvatarDecorate;
    @SerializedName("honor_img")
    public List<String> honorImgs;
    @SerializedName("honor_desc")
    public String honorDesc;
}

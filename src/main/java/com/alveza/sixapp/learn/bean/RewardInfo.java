/*
 * Gson target for one reward record: the amount, a user's name, avatar URL and sso id, and a
 * creation time.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

public class RewardInfo {
    @SerializedName("reward")
    public double reward;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("head_img_url")
    public String headImgUrl;
    @SerializedName("sso_id")
    public long ssoid;
    @SerializedName("created_time")
    public long createTime;
}

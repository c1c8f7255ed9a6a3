/*
 * Serializable lecturer record decoded by Gson, with profile images, course and column counts,
 * like and play totals and int flags. isDown and isSubscribe each test one exact value, so unknown
 * codes fall to false. It is nested in Course, so it must stay Serializable for Course to
 * serialize.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//讲师信息
public class Lecture implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("brief")
    public String brief; //人的brief 简短描述
    @SerializedName("introduction")
    public String introduction; //介绍
    @SerializedName("head_img_url")
    public String headImgUrl; // 头像logo
    @SerializedName("stand_img_url")
    public String standImgUrl;  // 站立图像
    @SerializedName("sso_id")
    public int ssoId;  // SSO_id
    @SerializedName("course_num")
    public int courseNum; // 课程数
    @SerializedName("column_num")
    public int columnNum; // 专栏数
    @SerializedName("is_vip")
    public int isVip; // 是否是老司机 1-是
    /**
     * Compare isVip with this value; no helper method does it.
     */
    public final static int VIP = 1;//老司机
    @SerializedName("is_subscribe")
    public int isSubscribe; //' 是否被订阅（0-未订阅, 1-已订阅）

    @SerializedName("status")
    public int status;//状态（0-下架, 1-上架）
    @SerializedName("total_like")
    public int totalLike; //总点赞数
    @SerializedName("total_play")
    public int totalPlay;  //总播放数
    @SerializedName("reward_num")
    public int awardNum;

    /**
     * Only status 0 counts as down; 1 and any other value read as not down.
     */
    public boolean isDown(){
        return status == 0;
    }

    /**
     * Only 1 counts as subscribed; any other value reads as false.
     */
    public boolean isSubscribe() {
        return isSubscribe == 1;
    }
}

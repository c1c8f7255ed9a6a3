/*
 * Full column record decoded by Gson, with brief, course count and creation time on top of the
 * summary fields. isSubscription turns the raw int flag into a boolean.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

public class LearnColumnDetail {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;  //标题
    @SerializedName("brief")
    public String brief; //简介
    @SerializedName("cover_img")
    public String coverImg; //封面图片
    @SerializedName("lecturer_id")
    public String lecturerId;  //讲师id
    @SerializedName("lecturer_name")
    public String lecturerName;//讲师名字
    @SerializedName("total_play")
    public int totalPlay;       //总播放数;
    @SerializedName("total_like")
    public int totalLike;       //总点赞数
    @SerializedName("course_num")
    public int courseNum;       //课程数
    @SerializedName("last_modify_time")
    public long lastModifyTime;     //最后更新时间
    @SerializedName("is_subscription")
    public int isSubscription;      //是否收藏
    @SerializedName("created_at")
    public long createAt;          //创建日期

    /**
     * Only 1 counts as subscribed; 0, an absent key and any other code read as false.
     */
    public boolean isSubscription(){
        return isSubscription == 1;
    }
}

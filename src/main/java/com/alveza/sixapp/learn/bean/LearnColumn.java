/*
 * Column summary decoded by Gson: title, cover, lecturer, newest course, play and like totals,
 * last change time and a subscription flag. Unlike LearnColumnDetail it has no helper methods, so
 * every flag stays a raw int.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

public class LearnColumn {
    @SerializedName("id")
    public String id; //专栏id
    @SerializedName("title")
    public String title; //专栏名称
    @SerializedName("cover_img")
    public String coverImg;//封面图片
    @SerializedName("lecturer_id")
    public String lecturerId;
    @SerializedName("lecturer_name")
    public String lecturerName;
    @SerializedName("newest_course_id")
    public String newestCourseId;//当前A专栏下最新一期的课程id
    @SerializedName("newest_course_name")
    public String newestCourseName;//当前A专栏下最新一期的课程名称
    @SerializedName("total_play")
    public int totalPlay;//总播放数

    @SerializedName("total_like")
    public int totalLike;//总点赞数

    @SerializedName("last_modify_time")
    public long lastModifyTime;//  A专栏内容最后更新时间
    /**
     * No helper reads this field here; LearnColumnDetail counts only 1 as subscribed.
     */
    @SerializedName("is_subscription")
    public int isSubscription;      //是否收藏

}

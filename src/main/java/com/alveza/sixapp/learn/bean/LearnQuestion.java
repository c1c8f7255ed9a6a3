/*
 * Question record decoded by Gson: content, author, time stamps, attachments with thumbnails, like
 * and collect flags, reward data, coach data and honors. Flags stay raw ints; isCoach is the only
 * boolean helper. The short user name is produced by QuestionAnswersUtils.abbreviateGbk.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.learn.utils.QuestionAnswersUtils;

import java.util.List;

public class LearnQuestion {
    /**
     * Candidate values for the type field below.
     */
    public static final int TYPE_FREE = 1;
    public static final int TYPE_COST = 2;
    @SerializedName("id")
    public String id;
    @SerializedName("content")
    public String content;
    @SerializedName("created_at")
    public long createAt;
    /**
     * A long here, while LearnAnswer and LearnReply keep sso_id as an int.
     */
    @SerializedName("sso_id")
    public long ssoid;
    @SerializedName("user_img")
    public String userImg;              //用户头像
    @SerializedName("user_name")
    public String userName;              //用户姓名
    @SerializedName("updated_at")
    public long updateAt;               //更新时间
    @SerializedName("like_num")
    public int likeNum;                //点赞数
    @SerializedName("attachments")
    public List<String> attachments;    //原图
    @SerializedName("attachments_thumbnail")
    public List<String> attachmentsThumbnail;   // 缩略图
    @SerializedName("is_like")
    public int isLike; //是否赞过了这个问题
    /**
     * Compare isLike with this value to test for a like; no helper method does it.
     */
    public static final int IS_LIKE = 1;  //问答被赞过
    @SerializedName("is_collect")
    public int isCollect;
    /**
     * type, reward and essence have no SerializedName, so Gson matches them by field name.
     */
    public int type; //悬赏问题 1 和 2
    public double reward;   //悬赏赏金
    public int essence;
    @SerializedName("is_coach")
    public int isCoach;             //是否是教练
    @SerializedName("closing_time")
    public long closingTime;            //剩余时间的时间戳
    @SerializedName("coach_brief")
    public String coachBrief;           //是否是教练简述
    @SerializedName("user_honor")
    public UserHonor userHonor;
    @SerializedName("coach_info")
    public CoachInfo coachInfo; //回答人的信息

    public String getShortUserName() {
        return QuestionAnswersUtils.abbreviateGbk(userName);
    }

    /**
     * Only 1 counts as coach; any other value reads as false.
     */
    public boolean isCoach(){
        return isCoach == 1;
    }

}

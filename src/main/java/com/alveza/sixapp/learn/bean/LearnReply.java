/*
 * Reply record decoded by Gson, with author, content, like data, coach flags for both the author
 * and the user being replied to, and honors. The two boolean helpers each treat only 1 as true,
 * and the short user name is produced by QuestionAnswersUtils.abbreviateGbk.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.learn.utils.QuestionAnswersUtils;

public class LearnReply {
    @SerializedName("id")
    public String id;
    @SerializedName("content")
    public String content;
    @SerializedName("created_at")
    public long createAt;
    @SerializedName("sso_id")
    public int ssoid;
    @SerializedName("user_img")
    public String userImg;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("like_num")
    public int likeNum;                //点赞数
    @SerializedName("is_like")
    public int isLike; //是否赞过了这个问题
    @SerializedName("is_coach")
    public int isCoach; //是否教练
    @SerializedName("coach_brief")
    public String coachBrief;  //是否是教练简述
    @SerializedName("reply_id")
    public String replyId;  //评论id
    /**
     * A long, while the author's own ssoid is an int.
     */
    @SerializedName("reply_user_id")
    public long replyUserId;
    @SerializedName("reply_user_name")
    public String replyUserName;
    @SerializedName("user_honor")
    public UserHonor userHonor;
    @SerializedName("reply_user_is_coach")
    public int replyUserIsCoach;

    public String getShortUserName(){
        return QuestionAnswersUtils.abbreviateGbk(userName);
    }
    /**
     * Tests the reply's author; only 1 counts.
     */
    public boolean isCoach(){
        return isCoach==1;
    }

    /**
     * Tests the user being replied to, not the author; only 1 counts.
     */
    public boolean isReplyUserCoach(){
        return replyUserIsCoach==1;
    }
}

/*
 * Serializable comment record decoded from JSON, shared as the base of CommentDetail. Its type
 * field tells a plain comment from a question or an answer, and isLike turns the int like flag
 * into a boolean.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseComment implements Serializable {
    public static final int TypeHot = 1;
    public static final int TypeNew = 0;

    /**
     * Values the type field takes, per its comment: 0 plain comment, 1 question, 2 answer.
     */
    public static final int TYPE_NORMAL_COMMENT = 0;
    public static final int TYPE_ASK = 1;//提问
    public static final int TYPE_REPLY = 2;//回答

    @SerializedName("id")
    public String id;//评论ID
    @SerializedName("user_name")
    public String userName;//用户名字
    @SerializedName("sso_id")
    public int ssoId;
    @SerializedName("head_img_url")
    public String headImageUrl;
    @SerializedName("content")
    public String content;//评论内容
    @SerializedName("like_num")
    public int likeNum;//点赞数
    @SerializedName("created_time")
    public long createdTime;
    @SerializedName("is_liked")
    public int isLike;//是否点过赞 1-点过赞 0-没有点过赞
    @SerializedName("type")
    public int type;//类型 0-普通评论 1-提问 2-回答
    /**
     * An int here, while id is a string.
     */
    @SerializedName("origin_user_id")
    public int replyToUserId;//被回复人的ID
    @SerializedName("origin_user_name")
    public String replyToUserName;//被回复人的名字

    /**
     * Only 1 counts as liked; any other value, including the 0 default, reads as false.
     */
    public boolean isLike() {
        return isLike==1;
    }
}

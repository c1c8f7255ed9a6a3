/*
 * Serializable course record decoded from JSON: counters, lecturer, video and share links, and int
 * flags. The boolean helpers turn the int flags into yes or no checks, each against one exact
 * value, so any unknown code falls on the false side. Being Serializable, it can be passed whole,
 * including the nested Lecture, which is Serializable too.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Course implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("comment_num")
    public int     commentNum;       //评论数
    @SerializedName("like_num")
    public int     likeNum;       //点赞数
    @SerializedName("collect_num")
    public int     collectNum;       //收藏数
    @SerializedName("status")
    public int     status; //状态标识  1-新发布  0-下架
    @SerializedName("column_id")
    public String  columnId;      //专栏id
    @SerializedName("column_cover")
    public String  columnCover;       //专栏封面
    @SerializedName("lecturer")
    public Lecture lecture;      //讲师
    @SerializedName("is_like")
    public int     isLike; //是否点赞
    @SerializedName("is_collect")
    public int     isCollect;    //是否收藏
    @SerializedName("play_num")
    public int     playNum;        //播放数
    @SerializedName("url")
    public String  url;        //视频地址
    @SerializedName("created_at")
    public long    createTime;    //创建时间戳
    @SerializedName("duration")
    public long    duration;         //视频时长
    @SerializedName("share_url")
    public String  shareUrl;        //分享链接
    @SerializedName("introduction_url")
    public String introductionUrl;  //课程介绍

    @SerializedName("is_top")
    public int isTop;   //是否置顶（0-未置顶, 1-置顶）

    /**
     * Has no SerializedName, so Gson matches it only by its field name.
     */
    public boolean isPlay;

    /**
     * Only 1 means collected; 0, the default for an absent key, and any other value read as false.
     */
    public boolean isCollect() {
        return isCollect == 1;
    }

    /**
     * Only status 0 counts as down; 1 and any other value read as not down.
     */
    public boolean isDown(){
        return status == 0;
    }

    /**
     * Only 1 means liked; 0 and any other code read as false.
     */
    public boolean isLike() {
        return isLike == 1; //判断当前的是否点赞过
    }
}

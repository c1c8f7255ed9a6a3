/*
 * One mixed learning feed entry: type chooses which of course, article or question holds the
 * content, per its comment 1 hot, 2 Q&A, 3 article.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.Advertisement;

import java.util.List;

public class LearnRes {
    @SerializedName("id")
    public String id;
    @SerializedName("learning_type")
    public int type;//1-热点  2-问答  3-干货
    @SerializedName("course")
    public Course course;
    @SerializedName("essence")
    public LearnArticle article;
    @SerializedName("question")
    public Question question;
    @SerializedName("is_top")
    public int isTop;   //是否置顶（0-未置顶, 1-置顶）

    /**
     * ads and title have no SerializedName, so Gson matches them by field name.
     */
    public List<Advertisement> ads; //这是一个广告item
    public LearnArticleTitle title;
}

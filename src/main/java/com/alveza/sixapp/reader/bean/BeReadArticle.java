/*
 * One shared article with its read statistics, filled by Gson from snake_case keys.
 * WhoLookMeAdapter uses its id, title, cover, share time, total read count and reader avatar URLs.
 */
package com.alveza.sixapp.reader.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeReadArticle{
    @SerializedName("article_id")
    public String articleId;
    @SerializedName("article_title")
    public String title;
    @SerializedName("article_cover")
    public String cover;
    @SerializedName("article_url")
    public String url;
    @SerializedName("share_time")
    public long shareTime;
    /**
     * Separate from totalReadNum; the list row shows only totalReadNum.
     */
    @SerializedName("read_num")
    public int readNum;
    @SerializedName("total_read_num")
    public int totalReadNum;
    @SerializedName("read_user_imgs")
    public List<String> readUserImgs;
    @SerializedName("operate_time")
    public long operateTime;
    @SerializedName("is_share")
    public int share;
}

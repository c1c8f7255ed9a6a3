/*
 * Gson-mapped article record holding the article's id, title, cover, URL, share time and total
 * read count, plus one Record per reader. The Java names differ from the snake_case JSON keys, so
 * SerializedName does the mapping.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class ArticleReaderListDTO extends BaseResponse{
    @SerializedName("article_id")
    public String articleId;
    @SerializedName("article_title")
    public String articleTitle;
    @SerializedName("article_cover")
    public String articleCover;
    @SerializedName("share_time")
    public long shareTime;
    @SerializedName("article_url")
    public String articleUrl;
    @SerializedName("article_read_num")
    public int articleReadNum;
    @SerializedName("records")
    public List<Record> records;

    /**
     * One reader of the article: who they are, when they last acted, how many times they read, and
     * whether they shared.
     */
    public class Record {
        @SerializedName("open_id")
        public String openId;
        @SerializedName("operate_time")
        public long operateTime;
        @SerializedName("head_img")
        public String headImg;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("sex")
        public String sex;
        @SerializedName("read_num")
        public int readNum;
        /**
         * isShare arrives as an integer flag rather than a JSON boolean.
         */
        @SerializedName("is_share")
        public int isShare;
    }
}

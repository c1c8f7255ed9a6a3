/*
 * Response for one shared article and who read it. It carries the article id, title, cover, read
 * count, share time and URL, plus one Record per reader with profile, read count, share flag and
 * last operation time.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class WhoLookArticleListDTO extends BaseResponse {
    @SerializedName("article_id")
    public String articleId;

    @SerializedName("article_title")
    public String articleTitle;

    @SerializedName("article_cover")
    public String articleCover;

    @SerializedName("article_read_num")
    public int articleReadNum;

    @SerializedName("share_time")
    public long shareTime;

    @SerializedName("article_url")
    public String articleUrl;

    @SerializedName("records")
    public List<Record> records;

    /**
     * Non-static inner class, so in Java each instance belongs to an enclosing DTO instance.
     */
    public class Record {
        @SerializedName("open_id")
        public String openId;

        @SerializedName("head_img")
        public String headImg;

        @SerializedName("nick_name")
        public String nickName;

        @SerializedName("sex")
        public String sex;

        @SerializedName("read_num")
        public int readNum;

        /**
         * Held as an int flag rather than a boolean, as the key delivers it.
         */
        @SerializedName("is_share")
        public int isShare;

        /**
         * 最后操作时间 （阅读或者分享等行为的最后一次时间）
         */
        @SerializedName("operate_time")
        public long operateTime;
    }
}

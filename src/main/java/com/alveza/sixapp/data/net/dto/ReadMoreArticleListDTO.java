/*
 * Response describing one reader and what they read. It holds profile fields, a total read count,
 * the last operation time and the article list, each bound by Gson to a snake_case key. Sex
 * arrives as a string, not a number.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.reader.bean.BeReadArticle;

import java.util.List;

public class ReadMoreArticleListDTO extends BaseResponse {
    @SerializedName("open_id")
    public String openId;

    @SerializedName("head_img")
    public String headImg;

    @SerializedName("nick_name")
    public String nickName;

    @SerializedName("sex")
    public String sex;

    /**
     * 总阅读数
     */
    @SerializedName("article_num")
    public int articleNum;

    /**
     * 最后一次操作的时间
     */
    @SerializedName("last_operate_time")
    public long lastOperateTime;

    @SerializedName("articles")
    public List<BeReadArticle> articles;
}

/*
 * Gson-mapped summary of one reader. It holds their id and profile fields, how many articles they
 * have, the time of their latest action, and those articles as a list of BeReadArticle entries.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.reader.bean.BeReadArticle;

import java.util.List;

public class BeReadOtherArticleListDTO extends BaseResponse {

    @SerializedName("open_id")
    public String openId;
    @SerializedName("head_img")
    public String headImg;
    @SerializedName("nick_name")
    public String nickName;
    @SerializedName("sex")
    public String sex;
    @SerializedName("article_num")
    public int articleNum;
    @SerializedName("last_operate_time")
    public long lastOperateTime;
    @SerializedName("articles")
    public List<BeReadArticle> articles;
}

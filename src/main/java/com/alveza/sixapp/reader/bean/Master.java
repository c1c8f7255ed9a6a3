/*
 * Gson model of one master profile: name, avatar URL, description, company, article count, phone
 * and auth status. DataModel inserts a whole list of these as a single feed item.
 */
package com.alveza.sixapp.reader.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 名师收藏馆
 */
public class Master{



    @SerializedName("id")
    public String id;
    // 姓名
    @SerializedName("name")
    public String name;
    //名师头像
    @SerializedName("head_img_url")
    public String headImgUrl;
    //简介
    @SerializedName("descr")
    public String description;
    //公司
    @SerializedName("company_name")
    public String companyName;
    //文章数量
    @SerializedName("article_count")
    public long articleCount;
    //电话
    @SerializedName("phone")
    public String phone;

    /**
     * Auth status is kept as a string.
     */
    @SerializedName("auth_status")
    public String authStatus;
}

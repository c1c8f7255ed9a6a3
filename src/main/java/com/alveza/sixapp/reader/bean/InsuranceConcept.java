/*
 * Gson model of one short policy-knowledge card. DataModel inserts one of these after every four
 * articles.
 */
package com.alveza.sixapp.reader.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 保单小知识
 */
public class InsuranceConcept{



    @SerializedName("id")
    public String id;
    //保单小知识的概念
    @SerializedName("descr")
    public String description;
    @SerializedName("img_url")
    public String imageUrl;
    //文章题目
    @SerializedName("title")
    public String title;
    @SerializedName("detail_url")
    public String detailUrl;
    /**
     * Read count kept as a long, like ArticleData's.
     */
    @SerializedName("read_num")
    public long readNum;

}

package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

//title: string             #工具名称
//        icon_url: string          #图标链接地址
//        link_url: string          #链接地址
public class LearnHomeTool {
    /**
     * Java names differ from the keys: title becomes label, icon_url becomes icon, link_url
     * becomes link.
     */
    @SerializedName("title")
    public String label;           //工具名称
    @SerializedName("icon_url")
    public String icon;          //图标链接地址
    @SerializedName("link_url")
    public String link;          //链接地址
}

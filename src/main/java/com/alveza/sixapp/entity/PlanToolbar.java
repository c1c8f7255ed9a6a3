/*
 * Gson model of a toolbar entry: sort rank as a string, link, label, icon and an unread count that
 * stays 0 when absent.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class PlanToolbar {
    @SerializedName("sort_rank")
    public String sortRank;
    @SerializedName("link")
    public String link;
    @SerializedName("label")
    public String label;
    @SerializedName("icon")
    public String icon;
    @SerializedName("unread_num")
    public int unreadNum;
}

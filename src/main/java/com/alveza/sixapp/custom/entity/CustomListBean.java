/*
 * Payload of the customer list response: the customers plus the recent, potential, contract and
 * clue counts (the same four that CustomCount caches) and a last_modified value.
 */
package com.alveza.sixapp.custom.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomListBean {
    @SerializedName("customers")
    public List<Custom> customers;

    @SerializedName("recent_count")
    public int recentCount;

    @SerializedName("potential_count")
    public int potentialCount;

    @SerializedName("contract_count")
    public int contractCount;

    @SerializedName("clues_count")
    public int clueCount;

    @SerializedName("last_modified")
    public long lastModified;
}

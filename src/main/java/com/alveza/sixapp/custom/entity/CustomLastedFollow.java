/*
 * Gson-mapped summary of a customer's latest follow-up (customer id, follow time, name, content,
 * avatar URL), Serializable for Java serialization.
 */
package com.alveza.sixapp.custom.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomLastedFollow implements Serializable{
    @SerializedName("customer_id")
    public long customerId;
    @SerializedName("follow_time")
    public long followTime;
    @SerializedName("real_name")
    public String realName;
    @SerializedName("content")
    public String content;
    @SerializedName("avatar_url")
    public String avatarUrl;
}

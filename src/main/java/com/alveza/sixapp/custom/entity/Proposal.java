/*
 * Holds a proposal sent to a customer, read by Gson. The JSON "id" is kept as text in proposalId,
 * unlike the numeric ids used by the other entities.
 */
package com.alveza.sixapp.custom.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Proposal implements Serializable {

    @SerializedName("id")
    public String proposalId;

    @SerializedName("name")
    public String name;

    @SerializedName("link_url")
    public String linkUrl;

    @SerializedName("send_time")
    public long sendTime;
}

package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VisitingCard implements Serializable {

    /**
     * The Java names differ from the JSON keys: keepShare is "share_num" and employment is
     * "career".
     */
    @SerializedName("share_num")
    public String keepShare;
    @SerializedName("career")
    public String employment;
}

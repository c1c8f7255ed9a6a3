/*
 * Gson model whose category code accepts three JSON names and stays -1 when none is present.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;

public class NoticePosterDTO {
    @SerializedName(alternate = {"category_code", "code"}, value = "categoryCode")
    public int categoryCode = -1;

    public String noticeId;
}

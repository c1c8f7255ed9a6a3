/*
 * Share response that declares its own ret_code and msg strings rather than extending
 * BaseResponse, with a PosterShare in "data".
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.poster.bean.PosterShare;

public class PosterForShareDto {


    @SerializedName("ret_code")
    public String ret_code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public PosterShare data;
}

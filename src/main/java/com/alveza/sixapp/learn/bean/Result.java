/*
 * Wraps a server result flag that callers can compare with the Success and Fail constants.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

public class Result {

    public static final int Success = 1; //"成功";
    public static final int Fail = 0; //"失败";

    @SerializedName("result")
    public int result; //0 和 1
}

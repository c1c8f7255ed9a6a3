/*
 * Common fields of server responses, which subclasses such as Companies extend with their own data
 * field.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

/**
 * * 服务器返回结果的 基类 * *
 */

public class BaseResponse {
    @SerializedName("isOk")
    public boolean isOk;

    @SerializedName("msg")
    public String msg;

    @SerializedName("status_code")
    public int statusCode;

    @SerializedName("status_msg")
    public String statusMsg;

    @SerializedName("ret_code")
    public String retCode;

    @SerializedName("raw_error_body")
    public String errorBody;


    /**
     * Success depends only on retCode starting with 2: "200" gives true, "404" gives false and
     * null gives false. isOk and statusCode are not consulted.
     */
    public boolean isSuccessed() {
        return retCode != null && retCode.startsWith("2");
    }

}

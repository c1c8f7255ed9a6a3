/*
 * Response for checking the current phone before rebinding; on success data carries the operation
 * token.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 换绑手机号 验证原有手机号的结果
 */
public class ChangePhoneResult extends BaseResponse {
    @SerializedName("data")
    public Result data;


    public class Result {
        @SerializedName("operation_token")
        public String operationToken;
    }


}

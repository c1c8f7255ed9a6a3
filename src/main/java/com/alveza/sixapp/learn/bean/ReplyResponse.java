/*
 * Base response whose data field is a plain status string rather than an object.
 */
package com.alveza.sixapp.learn.bean;

import com.alveza.sixapp.entity.BaseResponse;

public class ReplyResponse extends BaseResponse {
    public String data;//"创建成功/创建失败"
}

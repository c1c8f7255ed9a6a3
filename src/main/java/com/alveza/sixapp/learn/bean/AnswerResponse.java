/*
 * Extends BaseResponse with a single string payload in data.
 */
package com.alveza.sixapp.learn.bean;

import com.alveza.sixapp.entity.BaseResponse;

public class AnswerResponse extends BaseResponse {
    public String data;
}

/*
 * Carries a failed response's HTTP status, the body's retCode and a message. As an IOException, it
 * can be thrown where only I/O failures are declared.
 */
package com.alveza.sixapp.common;

import com.alveza.sixapp.entity.BaseResponse;

import java.io.IOException;

import retrofit2.Response;

public class BusinessException extends IOException {

    public String code;
    public String retCode;
    public String message;
    public BaseResponse baseResponse;

    public BusinessException(String message)
    {
        // getMessage gets an empty string when message is null, while the field keeps the null.
        super(message != null ? message : "");
        this.message = message;
    }

    public BusinessException(Response response, String message){
        this(message);
        if(response != null){
            code = String.valueOf(response.code());
            Object body = response.body();
            if(body instanceof BaseResponse){
                retCode = ((BaseResponse) body).retCode;
            }
        }
    }

    public BusinessException(Response body){
        // Uses the response's HTTP reason phrase as the message.
        this(body, body == null ? "" : body.message());
    }

}

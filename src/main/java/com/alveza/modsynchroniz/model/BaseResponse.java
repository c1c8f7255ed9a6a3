package com.alveza.modsynchroniz.model;

/**
 * Envelope of the captcha service: repCode "0000" is success, repData the payload.
 */
public class BaseResponse<T> {
    public static final String SUCCESS_CODE = "0000";

    public String repCode;
    public String repMsg;
    public T repData;
    public boolean success;

    public boolean isSuccess() {
        return success || SUCCESS_CODE.equals(repCode);
    }

    public T getData() {
        return repData;
    }

    public String getRepCode() {
        return repCode;
    }

    public String getRepMsg() {
        return repMsg;
    }
}

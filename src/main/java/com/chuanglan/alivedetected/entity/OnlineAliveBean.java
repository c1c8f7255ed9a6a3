/*
 * Holds one online liveness result as a code and a message. The no-argument constructor leaves
 * both null until the setters run, and toString prints both in quotes, showing null as the text
 * null.
 */
package com.chuanglan.alivedetected.entity;

//在线活体认证接口返回结果
public class OnlineAliveBean {
    private String code;
    private String message;

    public OnlineAliveBean() {
    }

    public OnlineAliveBean(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "OnlineAliveBean{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}

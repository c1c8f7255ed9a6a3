/*
 * Holds a list of NotificationContent data with msg and ret_code strings, the same shape as
 * InfoOptionsDto.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.entity.NotificationContent;

import java.util.List;

public class RedRemindsDto {

    private List<NotificationContent> data;
    private String msg;
    private String ret_code;

    public List<NotificationContent> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setData(List<NotificationContent> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    @Override
    public String toString() {
        // Unlike InfoOptionsDto, prints all three fields and quotes msg and ret_code, for example
        // an empty list, msg "ok" and ret_code "0" give RedRemindsDto{data=[], msg='ok',
        // ret_code='0'}.
        return "RedRemindsDto{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                ", ret_code='" + ret_code + '\'' +
                '}';
    }
}

/*
 * Holds a response made of a ret_code string, a msg string and a list of CustomTagData.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.custom.entity.CustomTagData;

import java.util.List;

public class CustomTagDTO {
    /**
     * All three fields are public as well as having getters and setters, so callers can read or
     * replace them without the accessors.
     */
    public String ret_code;
    public String msg;
    public List<CustomTagData> data;

    public String getRet_code() {
        return ret_code;
    }

    public String getMsg() {
        return msg;
    }

    public List<CustomTagData> getData() {
        return data;
    }

    public void setRet_code(String str) {
        ret_code = str;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<CustomTagData> data) {
        this.data = data;
    }
}

/*
 * Holds a list of InfoOption data plus msg and ret_code strings, each with a getter and setter.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.entity.InfoOption;

import java.util.List;

public class InfoOptionsDto {

    private List<InfoOption> data;
    private String msg;
    private String ret_code;

    public List<InfoOption> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setData(List<InfoOption> data) {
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
        // Prints only data, so msg and ret_code never appear in the string; a null list prints as
        // InfoOptionsDto{data=null}.
        return "InfoOptionsDto{" +
                "data=" + data +
                '}';
    }
}

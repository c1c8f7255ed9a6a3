/*
 * Response envelope for an incremental customer update, pairing a CustomListBean payload with a
 * string return code.
 */
package com.alveza.sixapp.entity;

/**
 * 功能简述: 客户增量更新
 */
public class CustomUpdateListBean {

    /**
     * Null until set; the code applies no check against ret_code before this is read.
     */
    private CustomListBean data;
    private String ret_code;

    public CustomListBean getData() {
        return data;
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setData(CustomListBean data) {
        this.data = data;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

}

/*
 * Gson-mapped network check response whose nested res object carries a message and a code.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

/*
 * 注意：
 * 1、class中方法和成员需要和json中对象可以匹配上（对象为驼峰方式，json为下划线方式）
 * 2、class尽量复用现有的即可
 * */
public class CheckNetworkResp {
    /**
     * 数据
     */
    @SerializedName("res")
    public Res res;

    public class Res {

        @SerializedName("message")
        public String message;

        /**
         * code is a String, so compare it as text.
         */
        @SerializedName("code")
        public String code;

    }
}

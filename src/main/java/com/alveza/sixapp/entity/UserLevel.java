/*
 * Holds the user's mall level as a string; it is Serializable, so it can be stored or passed with
 * Java serialization.
 */
package com.alveza.sixapp.entity;

/**
 * 用户等级
 */

public class UserLevel implements java.io.Serializable {

    private String mall_level;

    public String getMallLevel() {
        return mall_level;
    }

    public void setMallLevel(String mall_level) {
        this.mall_level = mall_level;
    }

}

package com.alveza.sixapp.entity;

import java.io.Serializable;

/**
 * One contact number of a customer ("contact_infos" entry): its kind and the number.
 */
public class CustomPhone implements Serializable {
    private int type;
    private String value;

    public CustomPhone() {
    }

    public CustomPhone(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

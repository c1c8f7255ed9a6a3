package com.alveza.sixapp.entity;

/**
 * A feature and its version, from the feature-version call.
 */
public class Function {
    private String code;
    private String name;
    private int version;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}

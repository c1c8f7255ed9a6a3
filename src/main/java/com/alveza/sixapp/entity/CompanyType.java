package com.alveza.sixapp.entity;

import java.io.Serializable;

/**
 * A kind of insurance company (life, property, ...), used to pick the agent's company.
 */
public class CompanyType implements Serializable {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}

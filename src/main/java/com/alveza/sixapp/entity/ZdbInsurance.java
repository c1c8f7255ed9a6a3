package com.alveza.sixapp.entity;

import java.io.Serializable;

/**
 * A kind of insurance within a ZdbInsurancesType, used by the product filter.
 */
public class ZdbInsurance implements Serializable {
    private String id;
    private String name;
    public String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Describes one group of the product filter: an id, a name and its insurance kinds in subclasses.
 * It has setters, so a group can be built or changed on the client as well as parsed.
 */
package com.alveza.sixapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of insurance kinds of the product filter.
 */
public class ZdbInsurancesType implements Serializable {
    private String id;
    private String name;
    private List<ZdbInsurance> subclasses;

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

    public List<ZdbInsurance> getSubclasses() {
        return subclasses;
    }

    public void setSubclasses(List<ZdbInsurance> subclasses) {
        this.subclasses = subclasses;
    }
}

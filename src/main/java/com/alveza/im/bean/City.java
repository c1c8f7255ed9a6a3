package com.alveza.im.bean;

/**
 * A user's city as the IM web API gives it.
 */
public class City {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "City{id=" + id + ", name=" + name + "}";
    }
}

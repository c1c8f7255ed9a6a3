/*
 * Mutable id and name pair; the empty constructor leaves id 0 and name null.
 */
package com.alveza.im.domain.entity;

public class City {
    public int id;
    public String name;

    public City() {
    }

    public City(int id, String name) {
        this.id = id;
        this.name = name;
    }
}

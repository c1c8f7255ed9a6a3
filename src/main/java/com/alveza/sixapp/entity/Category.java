package com.alveza.sixapp.entity;

import java.io.Serializable;

/**
 * An article category. optional lists what an article row of this category shows: 1 publish
 * time, 2 read count, 3 tag.
 */
public class Category implements Serializable {
    public String id;
    public String name;
    public String tag;
    private int[] optional;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int[] getOptional() {
        return optional;
    }
}

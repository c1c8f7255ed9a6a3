/*
 * Plain holder of a type code (TYPE_BIRTHDAY 1 or TYPE_POLICY 2), a count and a total, all set by
 * its single constructor.
 */
package com.alveza.sixapp.custom.entity;

public class CustomTitle {
    public static final int TYPE_BIRTHDAY = 1;
    public static final int TYPE_POLICY = 2;

    public int type;
    public int count;
    public int total;

    public CustomTitle(int type, int count, int total) {
        this.type = type;
        this.count = count;
        this.total = total;
    }
}

/*
 * Holds a single type, TYPE_BIRTHDAY (1) or TYPE_POLICY (2), the same codes that CustomTitle uses.
 */
package com.alveza.sixapp.custom.entity;

public class CustomOnOff {
    public static final int TYPE_BIRTHDAY = 1;
    public static final int TYPE_POLICY = 2;

    public int type;

    public CustomOnOff(int type) {
        this.type = type;
    }
}

/*
 * Marker row whose type is TYPE_MORE or TYPE_TO_ALL; the constructor overwrites the -1 default.
 */
package com.alveza.sixapp.entity;

public class PlanMore {
    public static final int TYPE_TO_ALL = 2;
    public static final int TYPE_MORE = 1;

    public int type = -1;

    public PlanMore(int type) {
        this.type = type;
    }
}

package com.alveza.sixapp.entity;

/**
 * Links of a single-item reply.
 */
public class EntityLinks {
    private String self;

    public String getSelf() {
        return self;
    }
}

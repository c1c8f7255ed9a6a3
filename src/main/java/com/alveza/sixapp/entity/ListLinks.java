package com.alveza.sixapp.entity;

/**
 * Paging links of a list reply; next is null on the last page.
 */
public class ListLinks {
    private String self;
    private String next;

    public String getSelf() {
        return self;
    }

    public String getNext() {
        return next;
    }
}

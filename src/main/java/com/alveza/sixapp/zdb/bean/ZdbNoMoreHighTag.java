/*
 * Holds one mutable public index and nothing else.
 */
package com.alveza.sixapp.zdb.bean;

public class ZdbNoMoreHighTag {

    public int index;
}

/*
 * Wraps a list of Advertisement for a poster list row; isEmpty treats a null list and an empty one
 * alike.
 */
package com.alveza.sixapp.entity;

import java.util.List;

public class PosterListAdv {

    public List<Advertisement> advertisements;

    public PosterListAdv(List<Advertisement> advertisements) {
        this.advertisements = advertisements;
    }

    public boolean isEmpty() {
        return advertisements == null || advertisements.isEmpty();
    }
}

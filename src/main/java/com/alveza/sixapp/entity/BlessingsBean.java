package com.alveza.sixapp.entity;

import java.util.List;

/**
 * Suggested blessing texts for a greeting card.
 */
public class BlessingsBean {
    private List<String> blessings;

    public List<String> getBlessings() {
        return blessings;
    }
}

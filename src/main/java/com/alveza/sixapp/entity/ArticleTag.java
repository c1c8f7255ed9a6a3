package com.alveza.sixapp.entity;

import java.io.Serializable;

/**
 * A tag shown on an article row.
 */
public class ArticleTag implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}

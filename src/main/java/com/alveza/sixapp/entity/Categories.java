package com.alveza.sixapp.entity;

import java.util.List;

/**
 * The article categories of the reader.
 */
public class Categories {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}

package com.alveza.sixapp.entity;

import java.util.List;

/**
 * The hot articles of the reader.
 */
public class HotArticle {
    private List<Article> articles;

    public List<Article> getArticles() {
        return articles;
    }
}

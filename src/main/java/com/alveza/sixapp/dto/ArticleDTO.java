/*
 * Pairs one Article with its EntityLinks in a plain holder with getters and setters. Nothing sets
 * either field at construction, so both stay null until their setters run.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.EntityLinks;

public class ArticleDTO {
    private Article article;
    private EntityLinks links;

    public Article getArticle() {
        return article;
    }

    public EntityLinks getLinks() {
        return links;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setLinks(EntityLinks links) {
        this.links = links;
    }
}

package com.alveza.sixapp.entity;

import java.io.Serializable;

/**
 * What the article page keeps about the open article: its id and address, and whether (and
 * under which record) the agent collected it.
 */
public class ArticleMeta implements Serializable {
    private String id;
    private String link;
    private ArticleCollect article_collect;
    private int article_collect_boolean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ArticleCollect getArticle_collect() {
        return article_collect;
    }

    public void setArticle_collect(ArticleCollect article_collect) {
        this.article_collect = article_collect;
    }

    public void setArticle_collect_boolean(int article_collect_boolean) {
        this.article_collect_boolean = article_collect_boolean;
    }

    public boolean isCollect() {
        return article_collect_boolean == 1;
    }
}

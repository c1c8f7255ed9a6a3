/*
 * Carries a list of Article items and the ListLinks that go with that list, on top of whatever
 * fields BaseResponse supplies.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.ListLinks;

import java.util.List;

public class ArticleListDTO extends BaseResponse {
    private List<Article> articles;
    /**
     * Neither field is set by a constructor, so both stay null unless assigned through setArticles
     * or setLinks.
     */
    private ListLinks links;

    public List<Article> getArticles() {
        return articles;
    }

    public ListLinks getLinks() {
        return links;
    }

    public void setArticles(List<Article> articles){
        this.articles = articles;
    }

    public void setLinks(ListLinks links){
        this.links = links;
    }
}

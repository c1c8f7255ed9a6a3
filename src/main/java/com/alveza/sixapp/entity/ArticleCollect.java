/*
 * Mutable bean for a collected article, with a getter and setter per field. Fields are named in
 * snake_case, and the article, record and entry ids are strings.
 */
package com.alveza.sixapp.entity;

public class ArticleCollect {
    private String id;
    /**
     * An int here, whereas SharedCount and TaskRecordDTO hold sso_id as a String.
     */
    private int sso_id;
    private String article_id;
    private String base_url;
    private String shared_record_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSso_id() {
        return sso_id;
    }

    public void setSso_id(int sso_id) {
        this.sso_id = sso_id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getShared_record_id() {
        return shared_record_id;
    }

    public void setShared_record_id(String shared_record_id) {
        this.shared_record_id = shared_record_id;
    }
}

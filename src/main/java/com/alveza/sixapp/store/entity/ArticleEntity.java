/*
 * Holds the data of one media article with plain getters and setters; two instances count as equal
 * when their ids match, whatever the other fields hold.
 */
package com.alveza.sixapp.store.entity;

public class ArticleEntity extends EntityBase {

    /**
     * Value of read_status once the user has read the article; the unread value is 0, which is the
     * field's default.
     */
    public static final int STATUS_USER_HAS_READED = 1;

    /**
     * 媒体文章id
     */
    private String id;
    /**
     * 媒体文章标题
     */
    private String title;
    /**
     * 媒体文章来源
     */
    private String author;
    /**
     * 媒体文章作者id
     */
    private int author_id = 0;
    /**
     * 媒体文章阅读量
     */
    private int read_num = 0;
    /**
     * 媒体文章已经阅读的状态
     * 已阅读:1
     * 未阅读:0
     */
    private int read_status = 0;
    /**
     * 媒体文章baseUrl
     */
    private String base_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getAuthord() {
        return author_id;
    }

    public void setAuthorId(int author_id) {
        this.author_id = author_id;
    }

    public int getReadum() {
        return read_num;
    }

    public void setReadum(int read_num) {
        this.read_num = read_num;
    }

    public int getReadtatus() {
        return read_status;
    }

    public void setReadStatus(int read_status) {
        this.read_status = read_status;
    }

    public String getBaseUrl() {
        return base_url;
    }

    public void setBaseUrl(String base_url) {
        this.base_url = base_url;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so an article with the same id but a different title or read
        // count is equal. This entity's id must be non-null, and any non-ArticleEntity argument,
        // including null, gives false.
        if (obj instanceof ArticleEntity){
            return getId().equals(((ArticleEntity) obj).getId());
        }
        return false;
    }
}

/*
 * Push message model that is carried in an Android Bundle. compressToBundle and createFromBundle
 * copy the six fields to and from the FLAG_ keys, so both must use the same keys. Setters return
 * this so that createFromBundle can chain them.
 */
package com.alveza.sixapp.entity;

import android.os.Bundle;

/**
 * <pre>
 *     Description: BXR的推送消息
 * </pre>
 */
public class BXRMessage {
    /**
     * The type is stored under the key "id", not "type"; any other code reading the bundle must
     * use FLAG_TYPE.
     */
    public final static String FLAG_TYPE = "id";    //消息类型  1:文章  2:产品  3:网页链接
    public final static String FLAG_TITLE = "title";  //消息标题
    public final static String FLAG_IMG = "img";    //头像图标url
    public final static String FLAG_ALERT = "alert"; //消息
    public final static String FLAG_URL = "url";

    /**
     * The expiration and discover keys are neither written nor read by the two bundle methods in
     * this class.
     */
    public static final String FLAG_EXPIRATION_TIME = "_expiration_time";
    /**
     * 发现页面产品编码
     */
    public static final String FLAG_DISCOVER_CODE = "product_code";
    /**
     * 发现页面URL
     */
    public static final String FLAG_DISCOVER_URL = "product_url";
    /**
     * 发现页面产品名
     */
    public static final String FLAG_DISCOVER_NAME = "product_name";
    /**
     * 发现页面产品DescrLimit
     */
    public static final String FLAG_DISCOVER_LIMIT = "product_limit";
    /**
     * 文章id
     */
    public static final String FLAG_ARTICLE_ID = "article_id";


    /**
     * Values of type; a bundle without the type key yields 0, which matches none of them.
     */
    public final static int MESSAGE_TYPE_ARTICLE = 1;
    public final static int MESSAGE_TYPE_PRODUCT = 2;
    public final static int MESSAGE_TYPE_WEB = 3;

    private String url;
    private int type;
    private String title;
    private String img;
    private String alert;
    private String articleId;

    /**
     * Writes url, type, image, title, alert and article id; null strings are stored as null. A
     * null message throws NullPointerException.
     */
    public static Bundle compressToBundle(BXRMessage bxrMessage) {
        Bundle bundle = new Bundle();
        bundle.putString(FLAG_URL, bxrMessage.getUrl());
        bundle.putInt(FLAG_TYPE, bxrMessage.getType());
        bundle.putString(FLAG_IMG, bxrMessage.getImg());
        bundle.putString(FLAG_TITLE, bxrMessage.getTitle());
        bundle.putString(FLAG_ALERT, bxrMessage.getAlert());
        bundle.putString(FLAG_ARTICLE_ID, bxrMessage.getArticleId());

        return bundle;
    }

    /**
     * Reads the same six keys back; a missing string key gives null and a missing type gives 0. A
     * null bundle throws NullPointerException.
     */
    public static BXRMessage createFromBundle(Bundle bundle) {
        BXRMessage bxrMessage = new BXRMessage();
        bxrMessage
                .setArticleId(bundle.getString(FLAG_ARTICLE_ID))
                .setAlert(bundle.getString(FLAG_ALERT))
                .setImg(bundle.getString(FLAG_IMG))
                .setTitle(bundle.getString(FLAG_TITLE))
                .setType(bundle.getInt(FLAG_TYPE))
                .setUrl(bundle.getString(FLAG_URL));
        return bxrMessage;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getAlert() {
        return alert;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * Each setter returns this, which allows the chained calls in createFromBundle.
     */
    public BXRMessage setUrl(String url) {
        this.url = url;
        return this;
    }

    public BXRMessage setType(int type) {
        this.type = type;
        return this;
    }

    public BXRMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public BXRMessage setImg(String img) {
        this.img = img;
        return this;
    }

    public BXRMessage setAlert(String alert) {
        this.alert = alert;
        return this;
    }

    public BXRMessage setArticleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

}

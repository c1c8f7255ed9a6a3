package com.alveza.sixapp.web;

/**
 * A web page opened in WebActivity.
 */
public class WebPage {

    /**
     * Kinds of page; the ordinal is sent as the "type" extra (the same values as WebPageType).
     */
    public enum Type {
        NORMAL, ARTICLE, PRODUCT, REMIND, SHARE_SHOW, SPRITE
    }
}

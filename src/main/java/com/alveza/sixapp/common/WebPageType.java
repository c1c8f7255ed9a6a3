package com.alveza.sixapp.common;

/**
 * Kinds of web page opened in WebActivity; the ordinal is sent as the "type" extra.
 */
public enum WebPageType {
    NORMAL, ARTICLE, PRODUCT, REMIND, SHARE_SHOW, SPRITE;

    /**
     * The same kinds, with the same ordinals.
     */
    public enum PageKind {
        NORMAL, ARTICLE, PRODUCT, REMIND, SHARE_SHOW, SPRITE
    }
}

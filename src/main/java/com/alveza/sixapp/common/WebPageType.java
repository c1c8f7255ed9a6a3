package com.alveza.sixapp.common;

import java.io.File;

/**
 * Kinds of web page opened in WebActivity; the ordinal is sent as the "type" extra.
 */
public enum WebPageType {
    NORMAL, ARTICLE, PRODUCT, REMIND, SHARE_SHOW, SPRITE;

    /**
     * Folder for files made to be shared from a page (the app's cache folder), ending in a
     * separator.
     */
    public static final String CACHE_PATH = System.getProperty("java.io.tmpdir", "") + File.separator;

    /**
     * The same kinds, with the same ordinals.
     */
    public enum PageKind {
        NORMAL, ARTICLE, PRODUCT, REMIND, SHARE_SHOW, SPRITE
    }
}

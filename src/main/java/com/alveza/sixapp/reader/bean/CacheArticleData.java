/*
 * Copy of an article's basic fields; it sets no view type, so getViewType returns 0.
 */
package com.alveza.sixapp.reader.bean;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

/**
 * 文章类
 */
public class CacheArticleData extends ArticleData implements IViewData {

    public CacheArticleData(ArticleData data) {
        super(data);
    }

}

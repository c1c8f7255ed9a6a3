/*
 * Copies an article's basic fields into a list row of view type 1; getViewType returns the stored
 * value as is.
 */
package com.alveza.sixapp.reader.bean;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

/**
 * 文章类
 */
public class ArticleViewData extends ArticleData implements IViewData {
    public ArticleViewData(ArticleData data) {
        super(data);
        setViewType(1);
    }

    @Override
    public int getViewType() {
        return super.getViewType();
    }
}

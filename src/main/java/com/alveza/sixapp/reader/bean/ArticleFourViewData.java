/*
 * Article row of view type 2 that also carries a position index. The index starts at 0 and is set
 * by the caller after construction.
 */
package com.alveza.sixapp.reader.bean;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class ArticleFourViewData extends ArticleData implements IViewData {
    private int index;

    public ArticleFourViewData(ArticleData data) {
        super(data);
        setViewType(2);
    }

    @Override
    public int getViewType() {
        return super.getViewType();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

/*
 * Row data with no content but its view type, which defaults to 4 and can be overwritten from the
 * JSON key view_type.
 */
package com.alveza.sixapp.reader.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class ArticleSearchViewData implements IViewData {
    @SerializedName("view_type")
    private int viewType = 4;

    @Override
    public int getViewType() {
        return this.viewType;
    }
}

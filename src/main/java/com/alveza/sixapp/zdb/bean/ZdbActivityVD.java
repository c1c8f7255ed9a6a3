/*
 * Mutable row model of view type 1: a title plus a selected flag, both settable after
 * construction.
 */
package com.alveza.sixapp.zdb.bean;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class ZdbActivityVD implements IViewData{

    private String title;
    private boolean selected;

    public ZdbActivityVD(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getViewType() {
        // Each row bean here returns its own type: 2 filter, 3 hot product, 4 common product, 100
        // no-more.
        return 1;
    }
}

/*
 * Row model of view type 2 that carries a key, a value and a tip string, each replaceable through
 * its setter.
 */
package com.alveza.sixapp.zdb.bean;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class ZdbFilterVD implements IViewData{

    private String key;

    private String value;

    private String tip;

    /**
     * Arguments are stored as given; none is checked for null.
     */
    public ZdbFilterVD(String key, String value, String tip) {
        this.key = key;
        this.value = value;
        this.tip = tip;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}

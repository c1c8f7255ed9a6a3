/*
 * Holds the top-level widget list; the field has no setter, so it is filled only by code in this
 * package or by reflection.
 */
package com.alveza.sixapp.entity;

import java.util.List;

public class HomeWidgetListBean {
    List<HomeWidgetBean> widgets;

    public List<HomeWidgetBean> getWidgets() {
        return widgets;
    }
}

/*
 * Describes one home-page widget: a code, an id, a title, a list of item beans in data, and a
 * nested widgets list of the same type, so widgets can hold child widgets to any depth.
 */
package com.alveza.sixapp.entity;

import java.util.List;

public class HomeWidgetBean {
    private String code;
    private List<HomeWidgetItemBean> data;
    private String id;
    private String title;
    /**
     * Self-referential list; code walking it must stop at null or empty lists.
     */
    private List<HomeWidgetBean> widgets;

    public String getCode() {
        return code;
    }

    public List<HomeWidgetItemBean> getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<HomeWidgetBean> getWidgets() {
        return widgets;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<HomeWidgetItemBean> data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidgets(List<HomeWidgetBean> widgets) {
        this.widgets = widgets;
    }
}

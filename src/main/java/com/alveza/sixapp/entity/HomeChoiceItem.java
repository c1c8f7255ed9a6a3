/*
 * Holds one item of the home-page feed, tagged by an int type from the constants TypeAdBanner (0)
 * through TypeEmpty (8). Depending on the type, one payload is filled: ad images, tools, a widget,
 * or a widget item. Constructors take a payload and a type, while the two list setters set the
 * type themselves.
 */
package com.alveza.sixapp.entity;

import java.util.List;

/**
 * 功能简述: 首页精选的item
 */
public class HomeChoiceItem {
    /**
     * Values run from 0 to 8 with no gaps; the public type field holds one of them, but nothing
     * checks that.
     */
    public static final int TypeAdBanner = 0;
    public static final int TypeTools = 1;
    public static final int TypeCard = 2;
    public static final int TypeImageWithTitle = 3;
    public static final int TypeTextList = 4;
    public static final int TypeBanner = 5;
    public static final int TypeImageList = 6;
    public static final int TypeBlurImageViewWithTitle = 7;
    public static final int TypeEmpty = 8;


    public List<AdImages> adImagesList;
    //服务传来的集合
    public List<HomeToolBean> homeToolBeanList;
    public HomeWidgetBean homeWidgetBean;
    public HomeWidgetItemBean homeWidgetItemBean;
    public int type;

    public HomeChoiceItem(){}

    public HomeChoiceItem(int type){
        this.type = type;
    }

    public HomeChoiceItem(HomeWidgetBean bean, int type){
        this.homeWidgetBean = bean;
        this.type = type;
    }

    public HomeChoiceItem(HomeWidgetItemBean homeWidgetItemBean, int type){
        this.homeWidgetItemBean = homeWidgetItemBean;
        this.type = type;
    }

    /**
     * Sets type to TypeAdBanner and returns this, so it can be chained right after new
     * HomeChoiceItem().
     */
    public HomeChoiceItem setAdImageList(List<AdImages> list){
        this.adImagesList = list;
        type = TypeAdBanner;
        return this;
    }

    /**
     * Sets type to TypeTools, replacing any type passed to the constructor.
     */
    public HomeChoiceItem setHomeToolList(List<HomeToolBean> homeToolBeanList){
        this.homeToolBeanList = homeToolBeanList;
        type = TypeTools;
        return this;
    }

}

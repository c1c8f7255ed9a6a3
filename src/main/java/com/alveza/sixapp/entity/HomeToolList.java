/*
 * Home toolbar entries loaded from a saved JSON preference.
 */
package com.alveza.sixapp.entity;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;

import java.util.List;

/*
 * 注意：
 * 1、class中方法和成员需要和json中对象可以匹配上（对象为驼峰方式，json为下划线方式）
 * 2、class尽量复用现有的即可
 * */
public class HomeToolList {

    /**
     * No SerializedName, so Gson maps the JSON key toolbars by field name.
     */
    private List<HomeToolBean> toolbars;

    /**
     * With an empty preference this returns a new instance whose list is null, not null itself, so
     * callers must still check the list.
     */
    public static HomeToolList getHomeToolList() {
        HomeToolList homeToolList = new HomeToolList();
        String content = PreferenceManager.getStringData("home_toos_data");
        if (StringUtils.isNotEmpty(content)) {
            homeToolList = GsonUtils.fromJson(content, HomeToolList.class);
        }
        return homeToolList;
    }

    /**
     * The getter and setter names differ from the field, but both act on toolbars.
     */
    public List<HomeToolBean> getHometool_list() {
        return toolbars;
    }

    public void setToobars(List<HomeToolBean> toolbars) {
        this.toolbars = toolbars;
    }

}

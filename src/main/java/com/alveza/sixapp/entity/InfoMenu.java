/*
 * Serializable menu entry mapped by Gson, plus the code and title of the module it sits in.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InfoMenu implements Serializable {

    @SerializedName("code")
    public String code;
    @SerializedName("descr")
    public String descr;
    @SerializedName("icon_url")
    public String icon_url;
    @SerializedName("is_new")
    public boolean is_new;
    @SerializedName("link_url")
    public String link_url;
    @SerializedName("title")
    public String title;

    /**
     * moduleCode and moduleTitle have no SerializedName, so Gson matches them by name; callers
     * appear to set them after parsing, using the enclosing module's values.
     */
    public String moduleCode;
    public String moduleTitle = null;

    public InfoMenu() {
    }

    /**
     * Creates a menu with only a title; all other fields stay null or false.
     */
    public InfoMenu(String title) {
        this.title = title;
    }

    /**
     * Prints the six JSON fields; moduleCode and moduleTitle are left out.
     */
    @Override
    public String toString() {
        return "InfoMenu{" +
                "code='" + code + '\'' +
                ", descr='" + descr + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", is_new=" + is_new +
                ", link_url='" + link_url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}

/*
 * Serializable Gson-mapped entry with icon URL, new flag, link URL, title and description fields,
 * filled from the JSON keys given in @SerializedName.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InfoOption implements Serializable
{

    @SerializedName("icon_url")
    public String icon_url;

    @SerializedName("is_new")
    public boolean is_new;

    @SerializedName("link_url")
    public String link_url;

    @SerializedName("title")
    public String title;

    @SerializedName("descr")
    public String descr;


    public InfoOption()
    {
    }

    /**
     * Sets only title; the other fields keep their defaults.
     */
    public InfoOption(String title)
    {
        this.title = title;
    }

    /**
     * descr is left out of the printed text.
     */
    @Override
    public String toString()
    {
        return "InfoOption{" +
                "icon_url='" + icon_url + '\'' +
                ", is_new=" + is_new +
                ", link_url='" + link_url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}

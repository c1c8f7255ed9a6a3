/*
 * Menu entry whose title is read from the JSON "name" key, plus a boxed id that stays null when
 * absent.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;

public class NoticeMeMenuDto {

    @SerializedName("name")
    public String title;
    public Long id;

}

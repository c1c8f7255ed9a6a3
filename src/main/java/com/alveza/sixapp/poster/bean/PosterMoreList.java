/*
 * One group in the "more posters" list: category and subcategory codes, a title and the posters it
 * holds.
 */
package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PosterMoreList {
    @SerializedName("category_code")
    public int categoryCode;
    @SerializedName("title")
    public String title;
    @SerializedName("sub_category_code")
    public int subCategoryCode;
    @SerializedName("posters")
    public List<PosterInfo> posters;
}

/*
 * Response whose "data" key fills a list of categories, each carrying an id, a title and a corner
 * word as public strings.
 */
package com.alveza.sixapp.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class PromotionCategoriesDTO extends BaseResponse {

    @SerializedName("data")
    public List<Category> categories;

    public class Category {
        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;

        @SerializedName("corner_word")
        public String cornerWord;
    }

}

/*
 * Gson-mapped search configuration: a default search entry with text, tip and URL, plus hot word
 * groups. Each group has a catalog name and a list of Items with text, colors, icon text and a
 * link. ZdbSearchConfigItem reads Item.text when it builds its name list.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZdbSearchConfigData {

    @SerializedName("default_search")
    public DefaultSearch defaultSearch;

    @SerializedName("hot_words")
    public List<HotWord> hotWords;

    public class DefaultSearch {

        @SerializedName("search_text")
        public String searchText;

        @SerializedName("text_tips")
        public String textTips;

        @SerializedName("url")
        public String url;

    }

    public class HotWord {

        @SerializedName("catalog")
        public String catalog;

        @SerializedName("item")
        public List<Item> items;

    }

    /**
     * Declared directly in ZdbSearchConfigData rather than inside HotWord, so it is referred to as
     * ZdbSearchConfigData.Item.
     */
    public class Item {
        @SerializedName("bg_color")
        public String bgColor;

        @SerializedName("text")
        public String text;

        @SerializedName("i_text")
        public String iconText;

        @SerializedName("i_text_color")
        public String iconTextColor;

        @SerializedName("link_url")
        public String linkUrl;

    }
}

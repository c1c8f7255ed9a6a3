/*
 * Gson target for the search configuration. It holds a default search entry with its url, tip and
 * text, and a list of hot-word groups, each a catalog holding link items.
 */
package com.alveza.sixapp.zdb.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZdbSearchConfigData {

    @SerializedName("default_search")
    public DefaultSearch defaultSearch;

    @SerializedName("hot_words")
    public List<HotWord> hotWords;

    public class DefaultSearch {
        @SerializedName("url")
        public String url;

        @SerializedName("text_tips")
        public String textTips;

        @SerializedName("search_text")
        public String searchText;
    }

    public class HotWord {
        @SerializedName("catalog")
        public String catalog;

        @SerializedName("item")
        public List<Item> items;
    }

    public class Item{

        @SerializedName("link_url")
        public String linkUrl;

        @SerializedName("text")
        public String text;

        @SerializedName("bg_color")
        public String backgroundColor;

        /**
         * Besides its text, each item carries a background color and a separate icon text with its
         * own color, all kept as raw strings.
         */
        @SerializedName("i_text")
        public String iconText;

        @SerializedName("i_text_color")
        public String iconTextColor;
    }

}

/*
 * Holds the search configuration response parsed by Gson, where the "data" object carries hot-word
 * and input-word lists. Config's helpers let callers test for missing or empty lists and fetch an
 * input word by index without their own null checks.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class SearchConfigDTO extends BaseResponse{

    @SerializedName("data")
    public Config config;


    public class Config{
        @SerializedName("hotwords")
        public List<HotWord> hotWords;

        @SerializedName("input_words")
        public List<InputWord> inputWords;

        /**
         * Returns null instead of throwing when the list is null, empty or too short; with 3 input
         * words, position 2 returns the last one and position 3 returns null.
         */
        public InputWord getInputWordByPosition(int position) {
            if (inputWords == null || inputWords.isEmpty() || position >= inputWords.size()) {
                return null;
            }
            return inputWords.get(position);
        }

        /**
         * A missing "hotwords" key leaves the list null, which counts the same as an empty array.
         */
        public boolean isHotWordsEmpty(){
            return hotWords == null || hotWords.isEmpty();
        }

        public boolean isInputWordsEmpty(){
            return inputWords == null || inputWords.isEmpty();
        }
    }

    public class HotWord{

        @SerializedName("id")
        public int id;

        @SerializedName("title")
        public String title;

        @SerializedName("link_url")
        public String linkUrl;

        @SerializedName("tip")
        public String tip;

        @SerializedName("sub_category")
        public String subCategory;
    }

    public class InputWord{
        @SerializedName("id")
        public int id;

        @SerializedName("title")
        public String title;

        @SerializedName("link_url")
        public String linkUrl;

    }

}

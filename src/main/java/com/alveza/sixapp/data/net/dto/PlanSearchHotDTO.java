/*
 * Response holding hot search words grouped by company id, and a helper that flattens them into
 * one list.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class PlanSearchHotDTO extends BaseResponse {

    @SerializedName("data")
    public List<Data> data;

    /**
     * Builds a new list that is never null. It skips null entries and null or empty word lists and
     * keeps both order and duplicates; for example [{a,b}, null, {b}] gives [a, b, b].
     */
    public List<String> getHotWords() {
        List<String> keywordList = new ArrayList<>();
        if (data == null || data.isEmpty()) return keywordList;
        for (Data item : data) {
            if (item == null) continue;
            if (item.hotWords == null || item.hotWords.isEmpty()) continue;
            keywordList.addAll(item.hotWords);
        }
        return keywordList;
    }

    public class Data {

        @SerializedName("company_id")
        public int companyId;

        @SerializedName("hot_words")
        public List<String> hotWords;

    }

}

package com.alveza.sixapp.data.net.dto;

import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.PlanProduct;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Plan products found by a search, grouped by company. wrapData is what the result list shows
 * (filled by the screen), index the 1-based place of an entry in it.
 */
public class PlanSearchProductDTO extends BaseResponse {

    @SerializedName("data")
    public List<Data> data;

    public transient List wrapData;

    public static class Data {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("products")
        public List<PlanProduct> products;

        public transient int index;
    }
}

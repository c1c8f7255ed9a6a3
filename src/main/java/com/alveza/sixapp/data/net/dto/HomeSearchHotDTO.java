/*
 * Gson model of a home-search response carrying hot content. Under "data" it holds one direct link
 * and a list of plans, each with a company id and hot words. It also holds a list of products with
 * name, title and detail URL, and a list of hot words that reuse the Direct type. Only Direct
 * implements IDirect. Because of that, both the single direct link and each hot word can be passed
 * wherever an IDirect is expected.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.interfaces.IDirect;

import java.util.List;

public class HomeSearchHotDTO extends BaseResponse {

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("direct")
        public Direct direct;
        @SerializedName("vplan")
        public List<VPlan> vplans;
        @SerializedName("products")
        public List<Product> products;

        @SerializedName("hotwords")
        public List<Direct> hotwords;
    }

    /**
     * Declared static, unlike the other nested classes, so an instance needs no enclosing
     * HomeSearchHotDTO.
     */
    public static class Direct implements IDirect {
        @SerializedName("title")
        public String title;

        @SerializedName("link_url")
        public String linkUrl;

        @Override
        public String getLinkUrl() {
            return linkUrl;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }


    public class VPlan {

        @SerializedName("company_id")
        public String companyId;

        @SerializedName("hot_words")
        public List<String> hotWords;
    }

    public class Product {

        @SerializedName("detail_url")
        public String detailUrl;

        @SerializedName("product_name")
        public  String productName;

        @SerializedName("product_title")
        public String productTitle;

    }


}

/*
 * Product list response with a total count, the products under "data" and matched careers under
 * the separate "list" key. Getters expose both lists, and a setter replaces the product list.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.ZdbProduct;

import java.util.List;

public class ZdbProductDTO extends BaseResponse{
    @SerializedName("total")
    public int total;
    @SerializedName("data")
    public List<ZdbProduct> data;
    /**
     * Careers come from the "list" key, each with a job name and a display name.
     */
    @SerializedName("list")
    public List<Career> matchedCareer;

    public List<ZdbProduct> getData() {
        return data;
    }

    public List<Career> getMatchedCareer() {
        return matchedCareer;
    }

    /**
     * Replaces only the product list; total keeps its parsed value, so the two can differ
     * afterwards.
     */
    public void setData(List<ZdbProduct> data) {
        this.data = data;
    }

    public static class Career{
        @SerializedName("job_name")
        public String jobName;
        @SerializedName("show_name")
        public String showName;
    }
}

/*
 * Response wrapper for a promotion list: Gson fills data and list as separate Promotion lists from
 * the "data" and "list" keys, with publisher and total alongside. Only data, publisher and total
 * have accessors here.
 */
package com.alveza.sixapp.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class PromotionListDTO extends BaseResponse {

    @SerializedName("data")
    private List<Promotion> data;

    @SerializedName("publisher")
    private Promotion.Publisher publisher;
    /**
     * Stays 0 when the response has no "total" key.
     */
    @SerializedName("total")
    private int total;

    @SerializedName("list")
    private List<Promotion> list;

    public List<Promotion> getData() {
        return data;
    }

    public Promotion.Publisher getPublisher() {
        return publisher;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<Promotion> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPublisher(Promotion.Publisher publisher) {
        this.publisher = publisher;
    }
}

/*
 * Response for a publisher page: the "data" object holds the publisher and that publisher's list
 * of Promotion items, each with a getter and a setter.
 */
package com.alveza.sixapp.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

/**
 * 发布者及其素材列表
 */
public class PromotionPublisherDTO extends BaseResponse {
    @SerializedName("data")
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }


    /**
     * Plain holder with no parcelling; list and publisher stay null when their keys are absent
     * from the response.
     */
    public static class Data {
        @SerializedName("publisher")
        private Promotion.Publisher publisher;

        @SerializedName("list")
        private List<Promotion> list;

        public List<Promotion> getList() {
            return list;
        }

        public Promotion.Publisher getPublisher() {
            return publisher;
        }

        public void setList(List<Promotion> list) {
            this.list = list;
        }

        public void setPublisher(Promotion.Publisher publisher) {
            this.publisher = publisher;
        }
    }
}

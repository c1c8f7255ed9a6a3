/*
 * Response carrying promotion info: a day count, two status codes, a description, a background,
 * and two string lists read as left, middle and right slots.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class PromotionInfoDTO extends BaseResponse {

    @SerializedName("data")
    public PromotionInfo data;

    public static class PromotionInfo {
        /**
         * Stays -1 when "day" is absent, because Gson runs the no-arg constructor; a sent 0 is
         * kept as 0.
         */
        @SerializedName("day")
        public int day = -1;

        @SerializedName("status")
        public int status;

        @SerializedName("material_status")
        public int materialStatus;

        @SerializedName("description")
        public String description;

        @SerializedName("background")
        public String background;

        /**
         * This list is private, so callers reach it only through the slot getters below.
         */
        @SerializedName("detail_url")
        private List<String> detailUrl;

        @SerializedName("content")
        private List<String> content;

        /**
         * Both lists must be non-null. With detailUrl [u0, u1] and content null, getLeftUrl
         * returns "" even though u0 exists.
         */
        public boolean dataLegal() {
            return detailUrl != null && content != null;
        }

        /**
         * Each getter expects at least three entries, with indices 0, 1 and 2 as left, middle and
         * right. It returns "" when either list is null or lacks that index.
         */
        public String getLeftUrl() {
            // Entries past index 2 are never read by any getter.
            return dataLegal() && detailUrl.size() > 0 ? detailUrl.get(0) : "";
        }

        public String getMiddleUrl() {
            return dataLegal() && detailUrl.size() > 1 ? detailUrl.get(1) : "";
        }

        public String getRightUrl() {
            return dataLegal() && detailUrl.size() > 2 ? detailUrl.get(2) : "";
        }

        public String getLeftContent() {
            return dataLegal() && content.size() > 0 ? content.get(0) : "";
        }

        public String getMiddleContent() {
            return dataLegal() && content.size() > 1 ? content.get(1) : "";
        }

        public String getRightContent() {
            return dataLegal() && content.size() > 2 ? content.get(2) : "";
        }

    }
}

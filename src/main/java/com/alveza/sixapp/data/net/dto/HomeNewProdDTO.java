/*
 * Response holding a list of product entries. Each Data entry maps product, price, medical-card
 * styling, tag, commission, share and company fields from JSON, and adds client-side state: an
 * exposure flag, an index and a divider toggle. getDetailUrl and getOuterChannel both pick a
 * channel code from isTop, and getTagsText joins tags and caches the result.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.product.bean.Product;

import java.util.List;

public class HomeNewProdDTO extends BaseResponse {

    @SerializedName(value = "data")
    public List<Data> data;

    public static class Data {
        public static final String TAG_HOT = "爆款";
        public static final String TAG_NEW = "新品";

        @SerializedName("id")
        public String id;

        @SerializedName("public_time")
        public String publicTime;

        @SerializedName("name")
        public String name;

        @SerializedName("price_title")
        public String priceTitle;

        @SerializedName("price")
        public float price;

        @SerializedName("original_price")
        public String originalPrice;

        @SerializedName("detail_url")
        public String detailUrl;

        @SerializedName("is_medical_card")
        public int isMedicalCard;

        @SerializedName("border_color")
        public String medicalBorderColor;

        @SerializedName("sale_tag_img")
        public String medicalSaleTagImg;

        @SerializedName("icon_url")
        public String iconUrl;

        @SerializedName("global_classes_name")
        public String globalClassesName;

        @SerializedName("status")
        public int status;

        @SerializedName("descr")
        public String descr;

        @SerializedName("sales_tag_status")
        public int salesTagStatus;

        @SerializedName("sales_tag")
        public String salesTag;

        @SerializedName("commission_desc")
        public String commissionDesc;

        /**
         * Gson skips transient fields, so this flag is never read from or written to JSON.
         */
        public transient boolean isExposured;

        public String getDetailUrl() {

            // Appends outer_channel to detailUrl. isTop equal to 1 picks the first code; any other
            // value, including 0 when is_top is absent, picks the second. getOuterChannel repeats
            // the same choice, so keep the two in step.
            return URLUtil.appendParam(detailUrl, "outer_channel", isTop == 1 ? "1701001006" : "1701001007");
        }

        public String getOuterChannel() {

            return isTop == 1 ? "1701001006" : "1701001007";
        }

        @SerializedName("commissions")
        public List<Product.Commission> commissions;

        @SerializedName("share_info")
        public Product.ShareInfo shareInfo;

        @SerializedName("is_top")
        public int isTop;

        public int index;

        @SerializedName("tags")
        private List<String> tags;

        private String tagsText;

        @SerializedName("is_long")
        public int isLong;

        @SerializedName("company_no")
        public String companyCode;

        @SerializedName("company_name")
        public String companyName;

        @SerializedName("certificate_url")
        public String certificateUrl;

        public boolean showBottomLine = true;

        /**
         * Each non-empty tag is followed by a comma, so tags A and B give "A,B," with a trailing
         * comma. The result is cached only when tags is non-empty, and once cached, later changes
         * to tags are not seen.
         */
        public String getTagsText() {
            if (tagsText != null) {
                return tagsText;
            }
            String result = "";
            if (tags != null && !tags.isEmpty()) {
                for (String item : tags) {
                    if (!StringUtils.isEmpty(item)) {
                        result += item + ",";
                    }
                }
                tagsText = result;
            }
            return result;
        }

        /**
         * This ShareInfo and the Commission below are separate from Product.ShareInfo and
         * Product.Commission, which the shareInfo and commissions fields actually use.
         */
        public class ShareInfo {
            @SerializedName("title")
            public String title;


            @SerializedName("content")
            public String content;

            @SerializedName("icon_url")
            public String iconUrl;
        }

        public class Commission {
            @SerializedName("commission_price")
            public double price;//佣金金额

            @SerializedName("commission_percent")
            public double percent;//佣金比率

            @SerializedName("name")
            public String name;//佣金名称
        }
    }
}

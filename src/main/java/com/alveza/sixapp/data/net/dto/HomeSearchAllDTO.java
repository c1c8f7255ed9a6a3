/*
 * Response for a combined search that returns several result groups in one data object: default
 * products, medical products, products, plans, matched careers, posters and promotional materials.
 * Five of the seven groups wrap their list with a has_more flag, and the poster and material
 * groups also carry is_recommend. SearchMore is not part of Data; it is built through its
 * constructor from a title, a tab index and a flag for showing more.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.promotion.bean.Promotion;

import java.util.List;

public class HomeSearchAllDTO extends BaseResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("default_products")
        public List<ZdbProduct> defaultProducts;

        //医疗险
        @SerializedName("medical_package")
        public MedicalMate medicalMate;

        //产品信息
        @SerializedName("products")
        public ProductMate products;

        //方案信息
        @SerializedName("vplan")
        public VPlanMate vplans;

        //职业信息
        @SerializedName("list")
        public List<ZdbProductDTO.Career> matchedCareer;

        //海报信息
        @SerializedName("poster")
        public PosterMate posterMate;

        //素材信息
        @SerializedName("material_zone")
        public PromotionMate promotionMate;
    }

    public interface IPosterMate {
        /**
         * A field declared in an interface is implicitly public static final, so isFlex is a
         * constant false shared by every implementer, including PosterMate, and is never
         * per-instance state.
         */
        boolean isFlex = false;
    }

    public static class SearchMore {
        /**
         * -1 marks padding as unset; the constructor leaves this and showTopDivider at their
         * starting values.
         */
        public int paddingBottom = -1;
        public String title;
        public int tabIndex;
        public boolean showMore;
        public boolean showTopDivider;

        public SearchMore(String title, int tabIndex, boolean more) {
            this.title = title;
            this.tabIndex = tabIndex;
            this.showMore = more;
        }
    }

    public static class VPlanMate {
        @SerializedName("list")
        public List<PlanSearchProductDTO.Data> vplans;

        @SerializedName("has_more")
        public boolean hasMore;
    }


    public static class MedicalMate {
        @SerializedName("list")
        public List<ZdbProduct> medicals;

        @SerializedName("has_more")
        public boolean hasMore;
    }


    public static class ProductMate {
        @SerializedName("list")
        public List<ZdbProduct> products;

        @SerializedName("has_more")
        public boolean hasMore;
    }

    public static class PosterMate implements IPosterMate {
        @SerializedName("list")
        public List<PosterInfo> posters;

        @SerializedName("has_more")
        public boolean hasMore;

        @SerializedName("is_recommend")
        public boolean isRecommend;
    }

    public static class PromotionMate {
        @SerializedName("list")
        public List<Promotion> promotions;

        @SerializedName("has_more")
        public boolean hasMore;

        @SerializedName("is_recommend")
        public boolean isRecommend;
    }


}

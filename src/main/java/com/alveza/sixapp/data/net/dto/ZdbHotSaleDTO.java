/*
 * Response for a hot-sale block. Its data key holds a single object with a title and a product
 * list, not a list itself.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.ZdbProduct;

import java.util.List;

public class ZdbHotSaleDTO extends BaseResponse {
    public static class HotSalesProduct {
        @SerializedName("hot_sale_title")
        public String hotSaleTitle;

        @SerializedName("sales_product")
        public List<ZdbProduct> saleProducts;
    }

    @SerializedName("data")
    public HotSalesProduct data;
}

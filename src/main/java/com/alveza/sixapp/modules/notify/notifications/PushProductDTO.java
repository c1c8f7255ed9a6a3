/*
 * Product push payload whose limit and url fields hide the PushDTO fields of the same names, so
 * Gson fills them from product_limit and product_url and the overridden getters read those, with
 * the same fallbacks as PushDTO.
 */
package com.alveza.sixapp.modules.notify.notifications;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.router.RouterConstants;

public class PushProductDTO extends PushDTO{
    @SerializedName("product_name")
    public String name;

    @SerializedName("product_limit")
    public int limit;

    @SerializedName("product_url")
    public String url;

    @Override
    public int getLimit() {
        if(limit == 0) {
            return LIMIT_ANYONE;
        }
        return limit;
    }

    @Override
    public String getUrl() {
        if(url == null) {
            return RouterConstants.buildUri("main/index");
        }
        return url;
    }
}

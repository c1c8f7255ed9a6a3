/*
 * Home page configuration loaded from a saved JSON preference, holding an ad string and coupon
 * info for unregistered users.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;

public class HomeConfig extends BaseAdvData {
    /**
     * The key is spelled advertisment to match the JSON.
     */
    @SerializedName("advertisment")
    public String advertisment;

    @SerializedName("active_unregistered_coupons")
    public DisRegisteredCoupons disRegisteredCoupons;

    public class DisRegisteredCoupons {
        @SerializedName("icon")
        public String icon;
        @SerializedName("descr")
        public String descr;
    }

    /**
     * Reads the pref_config_home preference and parses it with GsonUtils; an empty or missing
     * preference returns null, so callers must check.
     */
    public static HomeConfig getHomeConfig() {
        String content = PreferenceManager.getStringData("pref_config_home");
        if (StringUtils.isNotEmpty(content)) {
            HomeConfig homeConfig = GsonUtils.fromJson(content, HomeConfig.class);
            return homeConfig;
        }
        return null;
    }
}

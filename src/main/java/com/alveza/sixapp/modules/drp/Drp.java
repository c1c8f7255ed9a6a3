/*
 * Holds the "drp" module config in a lazily created singleton. ConfigManager supplies its JSON
 * text, and Gson maps that text onto Config, whose fields hold URLs, entrance lists and an alert.
 */
package com.alveza.sixapp.modules.drp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.entity.AppConfig.AppAlert;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.modules.IModule;

import java.util.List;

public class Drp implements IModule<Drp.Config> {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile Drp mInstance = null;

    private Config mConfig;

    /**
     * The unlocked null check skips locking once the instance exists. The second check inside the
     * lock stops two racing threads from each creating an instance.
     */
    public static Drp getInstance() {
        if (mInstance == null) {
            synchronized (Drp.class) {
                if (mInstance == null) {
                    mInstance = new Drp();
                }
            }
        }

        return mInstance;
    }

    /**
     * Unlike getConfig, this always reloads and reparses the config and replaces any cached value,
     * so it picks up config stored since the last load.
     */
    public Config createConfig() {
        String content = ConfigManager.getInstance().loadConfig("drp");
        mConfig = GsonUtils.fromJson(content, Config.class);
        return mConfig;
    }

    @Override
    public Config getConfig() {
        // The config is loaded only the first time. After that the cached value is returned, even
        // if the stored config changes, until createConfig is called.
        if (mConfig == null) {
            String content = ConfigManager.getInstance().loadConfig("drp");
            mConfig = GsonUtils.fromJson(content, Config.class);
        }
        return mConfig;
    }

    public static class Config {

        @SerializedName("orders_url")
        public String orders;

        @SerializedName("guide_image_url")
        public String guideImg;

        @SerializedName("guide_link_url")
        public String guideLink;

        @SerializedName("accumulated_profit_url")
        public String accumulatedProfit;

        @SerializedName("uneffective_profit_url")
        public String uneffectiveProfitUrl;

        @SerializedName("customers_url")
        public String customers;

        @SerializedName("transfer_url")
        public String transfer;

        @SerializedName("entrance_url")
        public String entrance;

        @SerializedName("long_insurance_banner_link")
        public String longInsuranceBannerLink;

        @SerializedName("group_insurance")
        public GroupInsurance groupInsurance;

        @SerializedName("entrances")
        public List<Entrance> entrances;

        @SerializedName("examined_products_url")
        public String examinedPro;

        @SerializedName("myprofit_url")
        public String profit;

        @SerializedName("insure_url")
        public String insure;

        public AppAlert alert;

        @SerializedName("activities_board_url")
        public String mActivityUrl;    // 专属活动页地址

        public static class GroupInsurance {
            @SerializedName("title")
            public String title;

            @SerializedName("link_url")
            public String linkUrl;
        }

        /**
         * Builds a Config from cached JSON text. When the text is null or empty it returns a new
         * Config with every field at its default.
         */
        public static Config create(String cachedConfig) {
            if (!TextUtils.isEmpty(cachedConfig)) {
                return GsonUtils.fromJson(cachedConfig, Config.class);
            }
            return new Config();
        }

        public class Entrance {

            @SerializedName("title")
            public String title;
            @SerializedName("link_url")
            public String linkUrl;
            @SerializedName("icon_url")
            public String iconUrl;
        }

    }

}

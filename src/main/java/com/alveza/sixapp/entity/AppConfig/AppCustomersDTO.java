/*
 * Reads the customers module configuration, cached as JSON in preferences, back into a Config
 * object that exposes the vplan URL.
 */
package com.alveza.sixapp.entity.AppConfig;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;

/**
 * Customers Module
 */
public class AppCustomersDTO {
    public static Config getConfig() {
        String json = PreferenceManager.getStringData("customers_config");
        // Returns null when nothing is stored under "customers_config" or the stored text is
        // empty.
        if (!TextUtils.isEmpty(json))
            return GsonUtils.fromJson(json, Config.class);
        return null;
    }

    public static class Config {
        @SerializedName("vplan_url")
        String vplanUrl;

        public String getVplanUrl() {
            return vplanUrl;
        }
    }
}

/*
 * Holds two boolean statistics switches, and the static handleAppSettings copies both into
 * PreferenceManager under keys spelled like the fields. A null settings object writes nothing, so
 * earlier stored values are left untouched.
 */
package com.alveza.sixapp.entity.AppConfig;

import com.alveza.base.preference.PreferenceManager;

public class AppAnalySettings {

    private boolean enable_leancloud_statistics;
    private boolean enable_alveza_statistics;

    public boolean isEnable_leancloud_statistics() {
        return enable_leancloud_statistics;
    }

    public void setEnable_leancloud_statistics(boolean enable_leancloud_statistics) {
        this.enable_leancloud_statistics = enable_leancloud_statistics;
    }

    public boolean isEnable_alveza_statistics() {
        return enable_alveza_statistics;
    }

    public void setEnable_alveza_statistics(boolean enable_alveza_statistics) {
        this.enable_alveza_statistics = enable_alveza_statistics;
    }

    public static void handleAppSettings(AppAnalySettings settings) {
        if (settings != null) {
            // The keys are plain string literals, so code reading these preferences must use
            // exactly the same spelling.
            PreferenceManager.setData("enable_leancloud_statistics", settings.isEnable_leancloud_statistics());
            PreferenceManager.setData("enable_alveza_statistics", settings.isEnable_alveza_statistics());
        }
    }
}

/*
 * Adds a login guidance image to the fields inherited from BaseAdvData; getPlanConfig rebuilds an
 * instance from JSON cached in preferences.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;

public class VPlanConfig extends BaseAdvData {

    @SerializedName("login_guidance")
    public LoginGuidance loginGuidance;

    public static VPlanConfig getPlanConfig() {
        String vplanJson = PreferenceManager.getStringData("pref_config_vplan");
        // Returns null when nothing is stored under pref_config_vplan or the stored text is empty.
        if (StringUtils.isNotEmpty(vplanJson)) {
            return GsonUtils.fromJson(vplanJson, VPlanConfig.class);
        }
        return null;
    }

    public class LoginGuidance {

        @SerializedName("img")
        public String img;
    }
}

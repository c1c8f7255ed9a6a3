/*
 * Reads the learn-home ad configuration that is saved as JSON in preferences.
 */
package com.alveza.sixapp.entity;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;

public class LearnAdv extends BaseAdvData {

    public String learn_home_web_url;

    public static LearnAdv getLearnAdv() {
        String advStr = PreferenceManager.getStringData("home_learn_adv_data");
        // Returns null when nothing is stored under that key; otherwise Gson parses the saved
        // string into a LearnAdv.
        if (StringUtils.isNotEmpty(advStr))
            return GsonUtils.fromJson(advStr, LearnAdv.class);
        return null;
    }
}

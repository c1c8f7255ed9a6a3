/*
 * Learning section configuration loaded from a saved JSON preference, including ad token lists for
 * several learning pages.
 */
package com.alveza.sixapp.entity;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;

public class LearnConfig extends BaseAdvData {
    /**
     * Defaults to true, so the entry stays enabled when the JSON omits this key.
     */
    public boolean learn_entry_status = true;
    public String coach_icon;
    public String learn_home_web_url;
    public AdvTokens adv_tokens;

    /**
     * Reads the home_learn_adv_data preference and parses it; an empty or missing preference
     * returns null.
     */
    public static LearnConfig getLearnConfig() {
        String content = PreferenceManager.getStringData("home_learn_adv_data");
        if (StringUtils.isNotEmpty(content)) {
            LearnConfig learnConfig = GsonUtils.fromJson(content, LearnConfig.class);
            return learnConfig;
        }
        return null;

    }

    /**
     * Each array holds tokens for one learning page and is null when its key is absent.
     */
    public static class AdvTokens {
        public String[] learn_article_adv;
        public String[] learn_flow_adv;
        public String[] learn_question_adv;
        public String[] learn_expert_adv;
    }
}

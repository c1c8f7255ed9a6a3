/*
 * Reads the cached pref_read_record JSON into this BaseAdvData subtype and exposes its history
 * entrance URL.
 */
package com.alveza.sixapp.entity;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;

public class ReadRecordHistoryEntrance extends BaseAdvData {
    public String history_entrance_url;

    /**
     * Returns "" when the preference is empty or parsing yields null; if parsing succeeds but the
     * key is absent, the field and so the result are null.
     */
    public static String getHomeNewAdv() {
        String strConfig = PreferenceManager.getStringData("pref_read_record");
        ReadRecordHistoryEntrance config = null;
        if (StringUtils.isNotEmpty(strConfig))
            config = GsonUtils.fromJson(strConfig, ReadRecordHistoryEntrance.class);
        return config == null ? "" : config.history_entrance_url;
    }
}

/*
 * Builds the online customer service link for a given entry point. getOnlineServiceConfig reads
 * JSON cached under the online_service_data preference, parses it into a new instance, and for
 * each of the four known type codes appends a data query parameter holding a URL-encoded JSON
 * title and channel. Unknown types return the stored link unchanged, and an empty preference or a
 * null parse result returns null.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;

public class OnlineServiceConfig {
    @SerializedName("link")
    public String link;

    private static final String PARAM_DATA = "data";

    /**
     * Each JSON payload pairs a display title with a channel number and is URL-encoded before
     * being appended.
     */
    private static final String DATA_SCREEN_CALLBACK = "{\"title\":\"截图反馈\",\"channel\":\"10008\"}";
    private static final String DATA_CHANGE_PHONE = "{\"title\":\"修改手机\",\"channel\":\"10009\"}";
    private static final String DATA_SEARCH_CALLBACK = "{\"title\":\"搜索反馈\",\"channel\":\"10010\"}";
    private static final String DATA_HOME_CALLBACK = "{\"title\":\"首页反馈\",\"channel\":\"10021\"}";

    /**
     * Callers pass one of these to pick the payload; the codes are separate from the channel
     * numbers inside the payloads.
     */
    public static final int TYPE_SCREEN_CALLBACK = 1001;
    public static final int TYPE_CHANGE_PHONE = 1002;
    public static final int TYPE_SEARCH_CALLBACK = 1003;
    public static final int TYPE_HOME_CALLBACK = 1004;

    public static OnlineServiceConfig getOnlineServiceConfig(int type) {
        // Parsed on every call, so each result is a new object and rewriting its link does not
        // alter the stored preference.
        String strConfig = PreferenceManager.getStringData("online_service_data");
        OnlineServiceConfig config = null;
        if (StringUtils.isNotEmpty(strConfig))
            config = GsonUtils.fromJson(strConfig,OnlineServiceConfig.class);
        if (config != null) {
            switch (type) {
                case TYPE_SCREEN_CALLBACK:
                    // Overwrites link on the freshly parsed object; for example TYPE_CHANGE_PHONE
                    // gives the stored link plus a data parameter carrying the encoded
                    // change-phone payload.
                    config.link = URLUtil.appendParamDecode(config.link, PARAM_DATA,
                            URLUtil.encode(DATA_SCREEN_CALLBACK), true, false);
                    break;
                case TYPE_CHANGE_PHONE:
                    config.link = URLUtil.appendParamDecode(config.link, PARAM_DATA,
                            URLUtil.encode(DATA_CHANGE_PHONE), true, false);
                    break;
                case TYPE_SEARCH_CALLBACK:
                    config.link = URLUtil.appendParamDecode(config.link, PARAM_DATA,
                            URLUtil.encode(DATA_SEARCH_CALLBACK), true, false);
                    break;
                case TYPE_HOME_CALLBACK:
                    config.link = URLUtil.appendParamDecode(config.link, PARAM_DATA,
                            URLUtil.encode(DATA_HOME_CALLBACK), true, false);
                    break;
            }
        }
        return config;
    }
}

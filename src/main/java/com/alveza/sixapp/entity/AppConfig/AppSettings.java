/*
 * Holds feature switches and popup limits parsed from the app settings JSON, and pushes them into
 * preferences and GlobalVariable through handleAppSettings. The getters are private, so the values
 * leave an instance only through that method.
 */
package com.alveza.sixapp.entity.AppConfig;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.bean.GlobalVariable;

import java.util.List;

public class AppSettings {

    /**
     * Set true only after a non-null settings object has been stored; nothing here resets it to
     * false.
     */
    public static boolean isLoaded = false; // App Settings is loaded ?

    /**
     * A key missing from the JSON leaves its flag false, which is Java's default.
     */
    @SerializedName("enable_ask_coach")
    private boolean enable_ask_coach; // App内 专属教练

    @SerializedName("enable_alveza_statistics")
    private boolean enable_alveza_statistics;

    @SerializedName("enable_leancloud_statistics")
    private boolean enable_leancloud_statistics; // App内 leancloud统计

    @SerializedName("enable_wenba_kuaida")
    private boolean enable_wenba_kuaida;

    @SerializedName("enable_shanyan")
    private boolean enable_shanyan;

    @SerializedName("enable_screenshot_feedback_entry")
    private boolean enable_screenshot_feedback_entry;

    @SerializedName("popup_message_items")
    private List<PopupLimitInfo> popupLimitInfo;

    private List<PopupLimitInfo> getPopupMessageLimitation() {
        return popupLimitInfo;
    }

    private boolean isEnableAskCoach() {
        return enable_ask_coach;
    }

    private boolean isEnableAlvezaStatistics() {
        return enable_alveza_statistics;
    }

    private boolean isEnableLearnCloudStatistics() {
        return enable_leancloud_statistics;
    }

    private boolean isEnableWenBaKuaiDa() {
        return enable_wenba_kuaida;
    }

    private boolean isEnableShanYan() {
        return enable_shanyan;
    }

    private boolean isEnableScreenshotFeedbackEntry() {
        return enable_screenshot_feedback_entry;
    }

    /**
     * A null argument is ignored, leaving isLoaded and the stored values as they were. Each flag
     * is written under the same key as its JSON name. The popup list goes to
     * "popup_message_limitation" and is also kept in GlobalVariable.popupLimitInfos.
     */
    public static void handleAppSettings(AppSettings appSettings) {
        if (appSettings != null) {
            isLoaded = true;
            PreferenceManager.setData("enable_leancloud_statistics", appSettings.isEnableLearnCloudStatistics());
            PreferenceManager.setData("enable_alveza_statistics", appSettings.isEnableAlvezaStatistics());
            PreferenceManager.setData("enable_ask_coach", appSettings.isEnableAskCoach());
            PreferenceManager.setData("enable_wenba_kuaida", appSettings.isEnableWenBaKuaiDa());
            PreferenceManager.setData("enable_shanyan", appSettings.isEnableShanYan());
            PreferenceManager.setData("enable_screenshot_feedback_entry", appSettings.isEnableScreenshotFeedbackEntry());
            // The list is null if the JSON had no popup_message_items.
            PreferenceManager.setData("popup_message_limitation", appSettings.getPopupMessageLimitation());
            GlobalVariable.popupLimitInfos = appSettings.getPopupMessageLimitation();

        }
    }

    /**
     * One popup limit entry that pairs an int source with an int limit, each 0 when the JSON omits
     * it.
     */
    public class PopupLimitInfo{
        @SerializedName("source")
        public int source;
        @SerializedName("limit")
        public int limit;
    }

}

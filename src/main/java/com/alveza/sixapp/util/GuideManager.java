package com.alveza.sixapp.util;

import com.alveza.base.preference.PreferenceManager;

/**
 * First-use guides, the daily remind switch, the portrait upload state and the analytics
 * switches, kept in preferences. The analytics switches use the keys AnalyManager reads.
 */
public class GuideManager {
    private static final String KEY_TODAY_REMIND = "today_remind";
    private static final String KEY_UPLOAD_STATE = "photo_upload_state";
    private static final String KEY_CUSTOM_LIST_GUIDE = "custom_list_guide_shown";
    private static final String KEY_CUSTOMER_GUIDE_STARTED = "customer_guide_started";
    private static final String KEY_RECORD_GUIDE = "record_guide_shown";
    private static GuideManager instance;

    public static synchronized GuideManager getInstance() {
        if (instance == null) {
            instance = new GuideManager();
        }
        return instance;
    }

    /**
     * The daily remind setting; empty turns the daily remind fetch off. It is on ("1") until set.
     */
    public String getTodayRemind() {
        return PreferenceManager.getStringData(KEY_TODAY_REMIND, "1");
    }

    public void setTodayRemind(String value) {
        PreferenceManager.setData(KEY_TODAY_REMIND, value == null ? "" : value);
    }

    /**
     * 1 uploading, 2 done, 3 failed.
     */
    public void setUploadState(int state) {
        PreferenceManager.setData(KEY_UPLOAD_STATE, state);
    }

    public int getUploadState() {
        return PreferenceManager.getIntData(KEY_UPLOAD_STATE);
    }

    public void setLeancloudStatisticsEnabled(boolean enabled) {
        PreferenceManager.setData("enable_leancloud_statistics", enabled);
    }

    public void setUmengStatisticsEnabled(boolean enabled) {
        PreferenceManager.setData("enable_umeng_statistics", enabled);
    }

    public void setAlvezaStatisticsEnabled(boolean enabled) {
        PreferenceManager.setData("enable_alveza_statistics", enabled);
    }

    public void onCustomerGuideStarted() {
        PreferenceManager.setData(KEY_CUSTOMER_GUIDE_STARTED, true);
    }

    public boolean isCustomListGuideShown() {
        return PreferenceManager.getBooleanData(KEY_CUSTOM_LIST_GUIDE, false);
    }

    public void setCustomListGuideShown() {
        PreferenceManager.setData(KEY_CUSTOM_LIST_GUIDE, true);
    }

    /**
     * The customer list guide follows the customer guide, and is shown once.
     */
    public boolean canShowCustomListGuide() {
        return PreferenceManager.getBooleanData(KEY_CUSTOMER_GUIDE_STARTED, false) && !isCustomListGuideShown();
    }

    public boolean isRecordGuideShown() {
        return PreferenceManager.getBooleanData(KEY_RECORD_GUIDE, false);
    }

    public void setRecordGuideShown() {
        PreferenceManager.setData(KEY_RECORD_GUIDE, true);
    }
}

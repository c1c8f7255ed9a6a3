/*
 * A lazily created singleton that keeps a one-time flag in PreferenceManager storage, so the
 * customer guide choice survives restarts.
 */
package com.alveza.sixapp.util;

import com.alveza.base.preference.PreferenceManager;

/**
 * Per-install settings kept in preferences.
 */
public class AppSettings {
    private static final String KEY_CUSTOMER_GUIDE_SHOWN = "customer_type_guide_shown";
    private static AppSettings instance;

    /**
     * Synchronized so that two first calls on different threads cannot each build an instance.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * True until setCustomerGuideShown has been called once.
     */
    public boolean isShowCustomerGuide() {
        // The default false covers a fresh install with no stored key, so the guide shows.
        return !PreferenceManager.getBooleanData(KEY_CUSTOMER_GUIDE_SHOWN, false);
    }

    public void setCustomerGuideShown() {
        PreferenceManager.setData(KEY_CUSTOMER_GUIDE_SHOWN, true);
    }
}

package com.alveza.sixapp.util;

import com.alveza.base.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide screen state: the main tabs last sent by the server, and whether today's lion alert
 * was handled and its help was seen (kept in preferences).
 */
public class ActivityStateManager {
    private static final String KEY_LION_ALERT_HANDLED = "lion_alert_handled_day";
    private static final String KEY_LION_HELP_SHOWN = "lion_help_shown";
    private static ActivityStateManager instance;
    private String mainTabsData;

    public static synchronized ActivityStateManager getInstance() {
        if (instance == null) {
            instance = new ActivityStateManager();
        }
        return instance;
    }

    public void setMainTabsData(String data) {
        mainTabsData = data;
    }

    public String getMainTabsData() {
        return mainTabsData;
    }

    /**
     * Marks today's alert as handled.
     */
    public void markLionAlertHandled() {
        PreferenceManager.setData(KEY_LION_ALERT_HANDLED, today());
    }

    public boolean isLionAlertHandled() {
        return today().equals(PreferenceManager.getStringData(KEY_LION_ALERT_HANDLED));
    }

    public void setLionHelpShown() {
        PreferenceManager.setData(KEY_LION_HELP_SHOWN, true);
    }

    public boolean isLionHelpShown() {
        return PreferenceManager.getBooleanData(KEY_LION_HELP_SHOWN, false);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}

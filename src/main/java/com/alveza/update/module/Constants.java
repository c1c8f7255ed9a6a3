/*
 * Shared keys for the update module: header names, ActionMessage extra keys, and a mutable DEBUG
 * switch.
 */
package com.alveza.update.module;

/**
 * 常量类
 */
public class Constants {
    /**
     * API reads this once, when its class initializes, to pick its base URL, so a change made
     * after that point does not move the URLs.
     */
    public static boolean DEBUG = false;

    public static final String APP_NAME_HEADER = "X-APP-NAME";

    public static final String CACHE_UPDATE_INFO = "cache_update_info";
    public static final String DOWNLOAD_FILE = "download_file";
    public static final String DOWNLOAD_PROGRESSING = "download_progressing";
    public static final String DOWNLOAD_TOTAL = "download_total";
    public static final String PUSH_UPDATE_INFO = "xrk_push_update_info";
    public static final String REQUEST_HEADER_KEY = "REQUEST_HEADER";
    public static final String VIEW_CLICK_CONFIRM = "view_click_confirm";
}

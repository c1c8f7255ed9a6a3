/*
 * Groups the string keys used to store and read app settings and cached data, all as public static
 * final String constants with no methods. Because each value is a compile-time constant, Java
 * inlines it into the classes that use it, so changing a value only takes effect in those classes
 * once they are recompiled. The stored key is the exact string value, not the constant name, so
 * renaming a constant is harmless, but editing its text points readers at a different entry and
 * leaves data saved under the old text unread. Constants whose names end in PREFIX hold only the
 * start of a key, and a per-item suffix completes it.
 */
package com.alveza.sixapp.util.SharePreferenceUtil;

/**
 * SharedPreference Key set
 */

public class SharePrefKeys {
    /**
     * Most keys start with "pref_" but many do not, so the leading text is part of each key and
     * not a shared namespace.
     */
    public static final String APP_HAVE_IN = "app_have_in";
    public static final String HAS_LOGIN_RECORD = "pref_has_login_record";
    public static final String APP_GUIDE_COMPLETE = "pref_app_guide_complete";
    public static final String SECRET_AGREEMENT_DIALOG_SHOWED = "pref_secret_agreement_dialog_showed";

    public static final String NOTIFICATION_OFF_TIPS_SHOWED = "pref_notification_off_tips_dialog_showed";
    public static final String SCREENSHOT_PERMISSION_ASKED = "pref_screenshot_permission_asked";
    public static final String PRODUCT_GUIDE_SHOWED = "pref_product_guide_showed";
    public static final String POSTER_TIPS_SHOWED = "pref_poster_tips_showed";

    public static final String POSTER_COMPANY_LOGO_GUIDE_SHOWED = "pref_poster_company_logo_guide_showed";
    public static final String PROMOTION_VISITING_WATER_TIPS_SHOWED = "pref_promotion_visiting_water_tips_dialog_showed";

    public static final String PROMOTION_MOBILE_TRAFFIC_PLAY = "pref_promotion_mobile_traffic_play";
    public static final String REGISTER_ALERT = "pref_register_alert";

    public static final String POSTER_EDIT_QR_TIPS_ENABLE = "pref_poster_edit_qr_tips_enable";
    public static final String POSTER_SHARE_QR_TIPS_ENABLE = "pref_poster_share_qr_tips_enable";

    /**
     * A suffix appended to this prefix gives one key per value: appending "42" yields
     * "pref_home_sign_dialog_interval_time_42", separate from any other suffix.
     */
    public static final String HOME_SIGN_DIALOG_INTERVAL_TIME_PREFIX = "pref_home_sign_dialog_interval_time_";
    public static final String HOME_REGISTER_ALERT_DELETED_PREFIX = "pref_home_register_alert_is_delete_";
    /**
     * Keys are matched case-sensitively, so this upper-case prefix must be used exactly as
     * written.
     */
    public static final String LICENSE_TIP_CLOSED_PREFIX = "IS_CLOSE_LICENSE_TIP_PREFIX_";

    public static final String POSTER_TODAY_BIRTHDAY_SHOW_PREFIX = "pref_poster_has_today_birthday_show_";
    public static final String PLAN_SWITCH_COMPANY_TIP = "plan_switch_company_tip";
    public static final String ZDB_PRODUCT_SHOW_TIP = "zdb_product_show_tip";
    public static final String ZDB_PRODUCT_SHOW_FIRST_CLICK = "zdb_product_show_first_click";
    public static final String ZDB_PAGE_PARAMS = "zdb_page_params";
    public static final String ZDB_PAGE_SHOW_MODE = "zdb_page_show_mode";

    public static final String PRODUCT_POSTER_FIRST_CLICK = "product_poster_first_click";

    /**
     * The digits are part of the key text. Changing them yields a new key, so values saved under
     * the current text would no longer be found.
     */
    public static final String CUSTOMS_LAST_MODIFY_PREFIX = "customs_last_modify_4_47_0_";
    public static final String CUSTOMS_FULL_UPDATE_TIME_PREFIX = "customs_full_update_time_7_14_0_";

    public static final String POSTER_CATEGORIES = "poster_categories";
    public static final String JINJU_CATEGORIES = "jinju_categories";
    public static final String POSTER_CONFIG = "poster_config";

    public static final String CUSTOMERS_CONFIG = "customers_config";
    public static final String MAIN_ACTIVITY_START = "main_activity_start";

    // login
    public static final String USER_LOGIN_PHONE = "user_login_phone";

    /**
     * Ends with an underscore like the other prefixes, so any appended identifier stays separated
     * from the fixed part of the key.
     */
    public static final String REQUEST_TICKET_DELETE_STATUS_PREFIX = "request_ticket_delete_status_";

    public static final String CUSTOM_CLUE_COUNT_PREFIX = "custom_clue_count_";
    public static final String CUSTOM_POTENTIAL_COUNT_PREFIX = "custom_potential_count_";
    public static final String CUSTOM_CONTRACT_COUNT_PREFIX = "custom_contract_count_";
    public static final String CUSTOM_RECENT_COUNT_PREFIX = "custom_recent_count_";

    public static final String CUSTOM_TAGS = "custom_tags";
    /**
     * This prefix begins as well as ends with an underscore. Text placed before it, such as an id
     * "7", gives "7_ticket_close_time_", and text placed after it is separated in the same way.
     */
    public static final String TICKET_CLOSE_TIME_PREFIX = "_ticket_close_time_";

    public static final String SHARE_ID = "share_id";
    public static final String LAST_REFRESH_NOTICE_TIME = "last_refresh_notice_time";
    public static final String NOTICE_LAST_MODIFY_PREFIX = "notice_last_modify_";
    public static final String ZDB_PRODUCT_HISTORY = "zdb_product_history";
    public static final String WENBA_ANNOUNCEMENT = "wenba_announcement";
    public static final String LAST_PLAN_COMPANY_ID = "last_plan_company_id";
    public static final String LAST_PLAN_COMPANY_NAME = "last_plan_company_name";
    /**
     * The digits and dots belong to the key text and mean nothing to the lookup itself; the whole
     * string is compared exactly.
     */
    public static final String FIRST_UPDATE_8_3 = "first_2_8.3_update";

    public static final String LATEST_PLAY_COURSE_NO_WIFI = "latest_play_course_in_no_wifi";

    public static final String HOME_SEARCH_HISTORY = "home_search_history";
    public static final String PLAN_SEARCH_HISTORY = "plan_search_history";
    public static final String PROMOTION_SEARCH_HISTORY = "promotion_search_history";
    public static final String LEARN_SEARCH_HISTORY = "learn_search_history";
    public static final String POSTER_SEARCH_HISTORY = "poster_search_history";

    // umeng push token
    public static final String UMENG_PUSH_TOKEN = "umeng_push_token";
    public static final String ENABLE_SCREENSHOT_FEEDBACK_ENTRY = "enable_screenshot_feedback_entry";
    /**
     * Ends with a hyphen rather than an underscore, so a suffix appended to it is joined with a
     * hyphen.
     */
    public static final String START_PIC_SHOW_COUNT = "start_pic_show_count-";
    public static final String ENABLE_LEANCLOUD_STATISTICS = "enable_leancloud_statistics";
    public static final String ENABLE_ALVEZA_STATISTICS = "enable_alveza_statistics";
    public static final String ENABLE_UMENG_STATISTICS = "enable_umeng_statistics";
    public static final String ENABLE_ASK_COACH = "enable_ask_coach";

    public static final String ENABLE_WENBA_KUAIDA = "enable_wenba_kuaida";
    public static final String ENABLE_SHANYAN = "enable_shanyan";
    public static final String PAGE_SOURCE_RECORD = "page_source_record";

    /**
     * As with the other keys, the trailing digits are just part of the string, and replacing them
     * starts a separate, empty entry.
     */
    public static final String POSTER_SWITCHES = "poster_switches_6_12_0";
    public static final String PERSONAL_PHOTO_UPLOAD_STATE = "personal_photo_upload_state";

    /**
     * Like the other prefixes, this forms one key per appended value, so each stored entry needs
     * its own suffix.
     */
    public static final String ADV_DISPLAY_POSITION_PREFIX = "pref_adv_display_recode_position_";

    //弹窗信息限制
    public static final String POPUP_MESSAGE_LIMITATION = "popup_message_limitation";

    public static final String APP_BACKGROUND_TIME = "app_background_time";
    public static final String APP_MODULE_GLOBAL = "app_module_global";
    public static final String ONLINE_SERVICE_DATA = "online_service_data";

    public static final String HOME_TOOLS_DATA = "home_tools_data";
    /**
     * 首页开关配置
     */
    public static final String HOME_CONFIG = "pref_config_home";
    public static final String VPLAN_CONFIG = "pref_config_vplan";
    /**
     * Appending a module name gives a separate key per module, for example "module_config_home".
     */
    public static final String MODULE_CONFIG_PREFIX = "module_config_";

    // 学习运营位数据
    public static final String HOME_LEARN_ADV_DATA = "home_learn_adv_data";

    /**
     * Its value differs from HOME_TOOLS_DATA, so the two constants read and write two separate
     * entries.
     */
    public static final String HOME_TOOS_DATA = "home_toos_data";

    public static final String HOME_ZDB_SKINS_DATA = "home_zdb_skins_data";

    public static final String MAIN_TABS_DATA = "main_tabs_data";

    public static final String READER_IDEA_CONFIG = "reader_idea_config";

    public static final String READ_RECORD = "pref_read_record";

    public static final String SKIN_OPEN_SHOWED_IDS = "skin_open_showed_ids";
}

/*
 * Holds only compile-time constants for analytics tracking data: string keys and event names,
 * integer values 0 to 5, and Chinese labels for kinds of user action. It has no methods or state,
 * so it works only as a shared vocabulary that other code reads by name. Every field is a static
 * final String or int with a literal value, so the compiler copies each value into the classes
 * that use it. Changing a value here takes effect there only after those classes are recompiled.
 */
package com.alveza.sixapp.bean;

/**
 * 数据埋点数据字段
 */

public class SensorsDataField {
    /**
     * The value, not the field name, is the actual key text, so renaming a field changes nothing
     * while editing a value changes the key itself. Values are lowercase words joined by
     * underscores unless noted below, and must be kept character for character, including case.
     */
    public static final String BACKSPACE = "backspace";
    public static final String SLIDESPACE = "slidespace";
    public static final String LOGIN_JUMP = "login_jump";
    public static final String LOGIN = "login";
    public static final String REGISTER_SUCCESS = "register_success";
    public static final String CONTENT = "content";
    public static final String INFO = "info";
    public static final String CODE = "code";
    public static final String LATER_STATUS = "later_status";
    public static final String STATUS = "status";
    public static final String STATUS_TYPE = "status_type";
    public static final String MODULE = "module";
    public static final String FROM = "from";
    public static final String REQUEST_EXCEPTION = "request_exception";
    public static final String ABTEST_TYPE = "abtest_type";
    public static final String CONTACT = "contact";
    public static final String PAGE_TITLE = "page_title";
    public static final String GET_VERIFICATION_CODE = "get_verification_code";
    public static final String BACK_TYPE = "back_type";
    public static final String FOLLOW_CLICK = "follow_click";
    public static final String RESULT = "result";
    public static final String FACE_RECOGNITION = "face_recognition";
    public static final String CHANNEL = "channel";
    public static final String SLIDE_TYPE = "slide_type";
    public static final String INNER_CHANNEL = "inner_channel";
    public static final String OUTER_CHANNEL = "outer_channel";
    public static final String METHOD = "method";
    public static final String ERROR_COLLECTOR = "error_collector";
    public static final String OBJECT_TYPE = "object_type";
    public static final String DASHANG_PAY_ORDER_RESULT = "dashang_pay_order_result";
    public static final String COLUMN_NAME = "column_name";
    public static final String PAGE_STAY = "page_stay";
    public static final String LECTURER_NAME = "lecturer_name";
    public static final String VERSION = "version";
    public static final String AGE = "age";
    public static final String COMPANY = "company";
    public static final String COMPANY_ID = "company_id";
    public static final String CONTENT_LIST = "content_list";
    public static final String POSITION = "position";
    public static final String SOURCE = "source";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    /**
     * This key and a few others begin with a dollar sign, which sets them apart from the plain
     * snake_case keys. ELEMENT_CONTENT and CONTENT are two different keys, not aliases.
     */
    public static final String ELEMENT_CONTENT = "$element_content";
    public static final String PAGE_LOADING_FAILED = "page_loading_failed";
    public static final String POPUP_SHOW = "popup_show";
    public static final String KEYWORD = "keyword";
    public static final String HAS_RESULT = "has_result";
    public static final String IS_AGENT = "is_agent";
    public static final String URL = "url";
    public static final String LINK_URL = "link_url";
    public static final String SEARCH_TYPE = "search_type";
    public static final String SHARE_TYPE = "share_type";
    public static final String XRK_IS_SHARE = "xrk_is_share";
    public static final String HIDE_PROMOTION_FEE = "hide_promotion_fee";
    public static final String ICON_CLICK = "icon_click";
    public static final String BUTTON_CLICK = "button_click";
    public static final String TEXT_INPUT = "text_input";
    public static final String POPUP_CLICK = "popup_click";
    public static final String INFORMATION = "information";
    public static final String MATERIAL_TEXT = "material_text";
    public static final String PUSH_CLOSE = "push_close";
    public static final String MESSAGE_OPEN = "message_open";
    public static final String ORDER_LICENSE_STATUS = "order_license_status";
    public static final String SYSTEM_NOTIFICATION_STATUS = "system_notification_status";
    /**
     * Unlike the lowercase keys around it, this value has a leading dollar sign and camel case, so
     * it must not be normalized to match them.
     */
    public static final String APP_CLICK_EVENT = "$AppClick";
    public static final String LIST_CLICK = "list_click";
    public static final String SHARE_CLICK = "share_click";
    public static final String PAGE_VIEW = "page_view";
    public static final String PAGE_CLOSE = "page_close";
    public static final String OBJECT_NAME = "object_name";
    public static final String MATERIAL_ID = "material_id";
    public static final String APP_NAME = "app_name";
    public static final String PUBLISHED_ROLE = "published_role";
    public static final String PUBLISHED_TIME = "published_time";
    public static final String USER_LEVEL = "user_level";
    public static final String SCREEN_VIEW = "screen_view";
    /**
     * TYPE_1 and TYPE_2 are keys distinct from TYPE; the numeric suffix is part of the string
     * itself.
     */
    public static final String TYPE_1 = "type_1";
    public static final String TYPE_2 = "type_2";
    public static final String OBJECT_ID = "object_id";
    /**
     * This is the only key in camel case without a dollar sign. String equals is case-sensitive,
     * so it must stay exactly as shown.
     */
    public static final String PLATFORM_TYPE = "PlatformType";
    public static final String CURRENT_COMPANY = "current_company";
    public static final String AFTER_COMPANY_NAME = "after_company_name";
    public static final String COMPANY_CHANGE = "company_change";
    public static final String EXPOSURE = "exposure";
    public static final String SHARE_CONFIRM = "share_confirm";
    public static final String SHARE_RESULT = "share_result";
    public static final String ZHANYE_DOWNLOAD = "zhanye_download";
    public static final String GROUP = "group";
    public static final String SEARCH_RETURN = "search_return";
    public static final String SEARCH_CLICK = "search_click";
    public static final String EVENT_TYPE = "event_type";
    /**
     * DOLLAR_TITLE and PROP_DOLLAR_URL pair with TITLE and URL above. Each pair differs only by
     * the leading dollar sign and names two separate keys.
     */
    public static final String DOLLAR_TITLE = "$title";
    public static final String VIDEO_SAVED = "video_saved";
    public static final String PLAY_CLICK = "play_click";
    public static final String RECOMMEND_CLICK = "recommend_click";
    public static final String DURATION = "duration";
    public static final String PROP_DOLLAR_URL = "$url";

    // enum define
    public static final int ENUM_VALUE_0=0;
    /**
     * Each ENUM_VALUE_n holds exactly n, covering 0 through 5 with no gaps; the names add nothing
     * beyond the number.
     */
    public static final int ENUM_VALUE_1=1;
    public static final int ENUM_VALUE_2=2;
    public static final int ENUM_VALUE_3=3;
    public static final int ENUM_VALUE_4=4;
    public static final int ENUM_VALUE_5=5;

    // enum alias define
    public static final String LOCALIZED_EVENT_1="页面返回";
    /**
     * Each LOCALIZED_EVENT_n is a Chinese label for a kind of user action. In order from 1 they
     * read: page back, page close, popup close, button click, checkbox click, switch click, text
     * click, share click, recommendation slot click, list click, push click, push close and icon
     * click.
     */
    public static final String LOCALIZED_EVENT_2="页面关闭";
    public static final String LOCALIZED_EVENT_3="弹窗关闭";
    public static final String LOCALIZED_EVENT_4="按钮点击";
    public static final String LOCALIZED_EVENT_5="勾选点击";
    public static final String LOCALIZED_EVENT_6="开关点击";
    public static final String LOCALIZED_EVENT_7="文字点击";
    public static final String LOCALIZED_EVENT_8="分享点击";
    public static final String LOCALIZED_EVENT_9="推荐位点击";
    public static final String LOCALIZED_EVENT_10="列表点击";
    public static final String LOCALIZED_EVENT_11="推送点击";
    public static final String LOCALIZED_EVENT_12="推送关闭";
    /**
     * The labels are numbered 1 to 13 while the ENUM_VALUE constants run 0 to 5, so the two sets
     * do not line up one to one by number.
     */
    public static final String LOCALIZED_EVENT_13="图标点击";
}

/*
 * Holds the string keys under which values are put into and read from Intent extras and Bundles
 * passed between screens, loosely grouped by the file's own headings: articles, pictures, login,
 * courses, video, messages and topics. Nothing here is computed. Sender and receiver must use the
 * same constant, because a key that differs by even one character or in case makes the reader find
 * no value. Two pairs of keys share one string, so neither pair can carry two different values in
 * the same Bundle.
 */
package com.alveza.sixapp.bean;

/**
 * Consists only of static fields and declares no methods, so every member is read as
 * IntentDataField.NAME without an instance.
 */
public class IntentDataField {
    public static final String PHONE = "_phone";
    /**
     * The underscore-prefixed keys are separate from the plain ones below: a value stored under
     * "_union_id" is not found under UNION_ID ("union_id"), and the same holds for "_open_id" and
     * OPEN_ID.
     */
    public static final String UNION_ID_LEGACY = "_union_id";
    public static final String OPEN_ID_LEGACY = "_open_id";
    public static final String SY_TOKEN = "_sy_token";

    /**
     * Keys are matched exactly, so this camelCase value and the snake_case ones around it can't be
     * spelled interchangeably.
     */
    public static final String LOGIN_BY_WX = "loginByWx";
    public static final String SIGN = "sign";
    public static final String OPEN_ID = "open_id";
    public static final String UNION_ID = "union_id";
    public static final String AVATAR_URL = "avatar_url";
    public static final String NICKNAME = "nickname";
    public static final String COMPANY = "company";
    public static final String CUSTOMER_ID = "customer_id";
    public static final String VISITOR_ID = "visitor_id";
    public static final String POLICY_ID = "policy_id";

    public static final String DIALOG_TYPE = "dialog_type";

    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String CONTENT_LIST = "content_list";
    public static final String DESCRIPTION = "description";
    public static final String MATERIAL_ID = "material_id";
    public static final String TEMPLATES_TYPE = "templates_type";

    public static final String URL = "url";
    public static final String CID = "cid";
    public static final String SCID = "scid";
    public static final String IMAGE = "img";
    public static final String WEB_DIALOG_REQUEST_CODE = "web_dialog_request_code";

    public static final String PROMOTION_SENSOR = "promotion_sensor";
    public static final String PAGE_SOURCE = "page_source";
    public static final String PAGE_SOURCE_INSURANCE_CONCEPT = "page_source_insurance_concept";

    public static final String APP_TITLE_BAR_HIDE = "app_title_bar_hide";
    public static final String APP_NOTIFY_URL = "app_notify_url";
    public static final String APP_POPUP_ID = "app_popup_id";
    /**
     * "companyId" and COMPANY ("company") are different keys, so a value put under one is not read
     * back through the other.
     */
    public static final String COMPANY_ID = "companyId";
    public static final String APP_SKIN_OPEN_URL = "app_skin_open_url";

    /**
     * The value has no separator ("thumbnailurl"), unlike most keys here, so "thumbnail_url" would
     * not match it.
     */
    public static final String THUMBNAIL_URL = "thumbnailurl";

    // 文章传递参数
    public static final String ARTICLE_ID = "articleId";
    public static final String CATEGORY_ID = "category_id";
    public static final String ARTICLE_LINK = "articleLink";
    public static final String PRODUCT_ID = "productId";
    public static final String CATEGORY_CODE = "category_code";
    public static final String SUB_CATEGORY_CODE = "sub_category_code";
    public static final String PRODUCT_NAME = "productName";
    public static final String LEARN_ARTICLE_ID = "learn_article_id";
    public static final String LEARN_COURSE_CATEGORY = "learn_course_category";
    public static final String LEARN_HOME_TAB = "learn_home_tab";
    public static final String LEARN_QUESTION_CATEGORY = "learn_question_category";

    public static final String PRODUCT_TAB_CODE = "product_tab_code";
    public static final String PLAN_ID = "plan_id";

    public static final String TAB = "tab";
    /**
     * Holds the one-character string "1" and is compared as a String like the rest, so the int 1
     * or the text "01" will not equal it.
     */
    public static final String ONE = "1";

    // 图片传递参数
    public static final String PICTURE_PROMOTION_ID = "picture_promotion_id";
    public static final String PICTURE_CAN_DOWNLOAD = "picture_can_download";

    public static final String PICTURE_SHOW = "picture_show";
    public static final String DIY_BG_URL = "diy_bg_url";
    public static final String POSTER_DIY_SELECT_PATH = "poster_diy_select_path";
    public static final String TYPES = "types";

    /**
     * Shares the value "id" with COURSE_ID, so both would write to the same slot if put into one
     * Bundle.
     */
    public static final String ADVERT_ID = "id";

    public static final String HAS_RATE = "has_rate";
    public static final String HAS_MORE = "has_more";

    public static final String CODE = "code";
    public static final String FROM = "from";
    public static final String REPLY_TO_COMMENT = "reply_to_comment";
    public static final String F_SOURCE = "f_source";
    public static final String OUTER_CHANNEL = "outer_channel";
    public static final String INNER_CHANNEL = "innerChannel";

    public static final String LOGIN_RESULT_CODE = "login_result_code";
    public static final String CUSTOMER_NAME = "customer_name";
    public static final String PROMOTION = "promotion";
    public static final String USER_PROFILES = "user_profiles";
    public static final String SOURCE = "source";
    /**
     * This field is static but not final, so it is no compile-time constant: each use reads the
     * field's current value, and any assignment changes the key for every later put and get.
     */
    public static String SA_MATERIAL_DATA = "sa_material_data";
    public static final String EVENT_FROM = "event_from";
    public static final String DIRECT_FINISH = "direct_finish";

    //Login
    public static final String LOGIN_BUNDLE = "login_bundle";

    public static final String LIMIT = "limit";
    public static final String ORIGINAL_URL = "original_url";
    public static final String FILE_PATH = "file_path";
    public static final String SUBJECT_ID = "subject_id";
    public static final String HAS_WATER_MARK = "has_water_mark";
    public static final String SUBJECT_TYPE = "subject_type";
    public static final String DIY_STATUS = "diy_status";

    /**
     * POSITION and POSITION_KEY both hold "position", so they address the same entry and either
     * can read what the other wrote.
     */
    public static final String POSITION = "position";

    public static final String PICTURE_TRANSITION = "picture_transition";

    public static final String SELECT_AREA_NEED_DISTRICT = "select_area_need_district";
    public static final String AGE_RANGES = "ageRanges";
    public static final String AGE_RANGES_NAME = "ageRangesName";
    public static final String COMPANIES = "companies";
    public static final String COMPANIES_NAME = "companiesName";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String DISTRICT = "district";
    public static final String LECTURER = "lecturer";
    /**
     * The value is all lower case ("lecturerid"), so "lecturerId" or "lecturer_id" would not find
     * it.
     */
    public static final String LECTURER_ID = "lecturerid";

    public static final String START = "start";
    public static final String CATEGORY_NAME = "category_name";

    /**
     * Unlike the other keys, the value is upper case and spelled the same as the constant's name.
     */
    public static final String MAX_SELECT_COUNT="MAX_SELECT_COUNT";

    public static final String POSITION_KEY = "position";
    public static final String SMALL_PICTURE_URLS = "small_picture_urls";
    public static final String BIG_PICTURE_URLS = "big_picture_urls";
    public static final String AUTO_SCROLL = "auto_scroll";
    public static final String CUSTOMS = "customs";
    public static final String CUSTOM_RETURN = "custom_return";
    public static final String INVOKE_KEYBOARD = "invoke_keyboard";

    // 课程相关
    public static final String COURSE = "course";
    /**
     * Same string as ADVERT_ID; a screen given both an advert id and a course id in one Bundle
     * would keep only the last one put.
     */
    public static final String COURSE_ID = "id";

    public static final String CUSTOM = "custom";
    public static final String CUSTOM_PHOTOS = "custom_photos";
    public static final String PUBLISHER_ID = "publisher_id";
    public static final String IDS = "ids";

    /**
     * 视频
     */
    public static final String VIDEO_INFO = "Videoinfo";
    public static final String AUTO_PLAY = "auto_play";
    public static final String START_INDEX = "start_index";

    //消息
    public static final String NOTIFICATION = "notification";
    public static final String NOTIFICATION_FROM_SOURCE = "notification_from_source";
    public static final String NOTIFICATION_FROM = "notification_from";
    public static final String NOTIFICATION_TO = "notification_to";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String NOTIFICATION_POSITION = "notification_position";

    //话题相关参数
    public static final String SUBJECT_PAGE_TYPE = "subject_page_type";
    public static final String SUB_LIST_TITLE = "sub_list_title";

    public static final String CLUE = "clue";
    public static final String SEARCH_KEYWORD = "search_keyword";

    public static final String PARAM_SCREEN_SHOT_PATH = "param_screen_shot_path";

    public static final String PARAM_MAIN_POSITION = "param_main_position";


    public static final String TARGET_URL = "target_url";
    /**
     * The stored value carries a prefix that the constant's name lacks, so searching the code for
     * "limit_type" alone will not find where it is read.
     */
    public static final String LIMIT_TYPE = "xrk_limit_type";

    public static final String WENBA_QUESTION = "wenba_question";

    public static final String PARAM_FEEDBACK_TYPE = "param_feedback_type";
    public static final String PARAM_FEEDBACK_OTHER_CHANNEL = "param_feedback_other_channel";
}

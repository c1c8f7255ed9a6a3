/*
 * Lists constant event-name strings for user actions, page views and errors, grouped by screen
 * under section comments. Each value is a public static final String set from a literal, so it is
 * a compile-time constant: Java copies the text into every class that refers to it, and a changed
 * value reaches those classes only when they are recompiled. The class has no methods and holds no
 * state. Only the string text, not the field name, travels with a value, so code that receives
 * just the string cannot tell apart two fields that share the same text.
 */
package com.alveza.sixapp.bean;

/**
 * There is no explicit constructor, so Java supplies a public no-argument one; an instance carries
 * nothing of its own, because every member is static.
 */
public class EventID {

    /**
     * The welcome values use the app- prefix with underscores inside the event word, as in
     * app-welcome_show; String equality is exact, so a dash written as an underscore gives a
     * different name.
     */
    public static final String WELCOME_SHOW = "app-welcome_show";
    public static final String WELCOME_CLOSE = "app-welcome_close";
    public static final String WELCOME_LOGIN = "app-welcome_login";
    public static final String WEIXIN_LOGIN_CLICK = "app-weixin_login_click";
    /**
     * Unlike the welcome values above, this value and the bind-button value start with app_ rather
     * than app-. A filter on the text app- would skip them but still catch the login-click and
     * bind-submit values.
     */
    public static final String WEIXIN_LOGIN_RESULT = "app_weixin_login_result";
    public static final String WEIXIN_BIND_BUTTON_CLICK = "app_weixin_bind_button_click";
    public static final String WEIXIN_BIND_SUBMIT = "app-weixin_bind_submit";

    //注册
    public static final String REGISTER_GETSMS = "app-register-getsms";
    public static final String REGISTER_NEXT = "app-register-next";
    public static final String REGISTER_COMPLETE = "app-register-complete";
    /**
     * REGISTER_GETSMS to REGISTER_COMPLETE join their parts with dashes only, while this value and
     * the two after it use underscores only; both forms sit in the same group.
     */
    public static final String REGISTER_NOW_CLICK = "app_register_now_click";
    public static final String REGISTER_SUBMIT_RESULT = "app_register_submit_result";
    public static final String REGISTER_FINISH_BUTTON_CLICK = "app_register_finish_button_click";

    //重置密码
    public static final String GETBACK_PASSWORD_GETSMS = "app-getback_password_getsms";
    public static final String GETBACK_PASSWORD_SUBMIT = "app-getback_password_submit";
    /**
     * This value shares the _password_submit ending with the line above but has a different
     * leading word, so the two stay distinct strings.
     */
    public static final String RESET_PASSWORD_SUBMIT = "app-reset_password_submit";

    //快速登錄
    public static final String RAPID_LOGIN_CLICK = "app-rapid_login_click";
    /**
     * The rapid-login group mixes app-rapid_login_click with two app_rapid_login_ values; all
     * three texts differ, so none collides with another.
     */
    public static final String RAPID_LOGIN_BUTTON_CLICK = "app_rapid_login_button_click";
    public static final String RAPID_LOGIN_PASSWORD_CLICK = "app_rapid_login_password_click";

    public static final String LOGIN_UPS = "app-login_ups";

    /**
     * These two index-login values and LOGIN_REGISTER_PAGE_OPEN use the app_ form, while the owner
     * and customer login values after them use app-.
     */
    public static final String INDEX_LOGIN_MORE_POPUP = "app_index_login_more_popup";
    public static final String INDEX_LOGIN_MORE_METHOD = "app_index_login_more_method";
    public static final String LOGIN_REGISTER_PAGE_OPEN = "app_login_register_page_open";
    public static final String OWNER_LOGIN_IMMEDIATELY = "app-owner-login_immediately";
    public static final String CUSTOMER_LOGIN = "app-customer_login";

    //主页
    public static final String MAIN_INDEX = "app-main-index";
    /**
     * Together with MAIN_INDEX above, the values up to MAIN_OWNER are the only five in the class
     * that start with app-main-, so a prefix test on that text selects exactly them.
     */
    public static final String MAIN_SUPER = "app-main-super";
    public static final String MAIN_STUDIO = "app-main-studio";
    public static final String MAIN_STUDY = "app-main-study";
    public static final String MAIN_OWNER = "app-main-owner";
    /**
     * MAIN is the bare app_main with an underscore, and MAIN_AD and the h5 pair continue with
     * app-main_, so none of them shares the app-main- prefix of the tab values.
     */
    public static final String MAIN = "app_main";
    public static final String MAIN_AD = "app-main_ad";
    public static final String MAIN_H5_SHOW = "app-main_h5_show";
    public static final String MAIN_H5_SHUT = "app-main_h5_shut";
    public static final String STUDYMAIN_TAB = "app-studymain_tab";
    public static final String LEARNING_EXPAND_ALL = "app-learning-expand-all";
    public static final String CARD_TAB = "app-card_tab";
    //工作室
    public static final String NEW = "new";
    /**
     * The studio group, starting with NEW above, carries no app prefix at all. LANDING_PAGE_ONEKEY
     * starts with a capital L, and Java string comparison is case-sensitive, so
     * landing_page_onekey would be a different name.
     */
    public static final String NEW_ONEKEY = "new_onekey";
    public static final String NEW_DETAIL = "new_detail";
    public static final String LANDING_PAGE_ONEKEY = "Landing_page_onekey";

    //我的客户
    public static final String MSG_CLICK = "app-msg-click";
    public static final String MSG_LIST = "app-msg-list";
    public static final String MSG_DETAIL = "app-msg-detail";
    public static final String MSG_TABCHANGE = "app-msg-tabchange";
    public static final String MSG_EVENTDETAIL = "app-msg-eventdetail";
    /**
     * Customer index values nest their parts: app-customer-, then the area such as index_tips or
     * index_customer, then the action after a final dash.
     */
    public static final String CUSTOMER_INDEX_TIPS_CLICK = "app-customer-index_tips-click";
    public static final String CUSTOMER_INDEX_CUSTOMER_CLICK = "app-customer-index_customer-click";
    /**
     * The four CUSTOMER_ONE_ values keep the full index_customer_one path in their text although
     * their field names drop it. They differ only in the last word: paid, unpaid, ready, unready.
     */
    public static final String CUSTOMER_ONE_PAID = "app-customer-index_customer_one-paid";
    public static final String CUSTOMER_ONE_UNPAID = "app-customer-index_customer_one-unpaid";
    public static final String CUSTOMER_ONE_READY = "app-customer-index_customer_one-ready";
    public static final String CUSTOMER_ONE_UNREADY = "app-customer-index_customer_one-unready";
    public static final String CUSTOMER_INDEX_CUSTOMER_READY_CLICK = "app-customer-index_customer_ready-click";
    public static final String CUSTOMER_INDEX_CUSTOMER_PAID_CLICK = "app-customer-index_customer_paid-click";
    public static final String CUSTOMER_ZHANYE_TAB = "app-customer-zhanye_tab";
    public static final String CUSTOMER_INDEX_ZHANYE = "app-customer-index_zhanye";
    public static final String CUSTOMER_INDEX_RECENT = "app-customer-index_recent";
    /**
     * Menu values add a further dash level, as in app-customer-index_menu-addcustomer-edit_keep,
     * and share the index_menu prefix with the four values after it.
     */
    public static final String CUSTOMER_INDEX_MENU_ADDCUSTOMER_EDIT_KEEP = "app-customer-index_menu-addcustomer-edit_keep";
    public static final String CUSTOMER_INDEX_MENU_ADDFOLLOW = "app-customer-index_menu-addfollow";
    public static final String CUSTOMER_INDEX_MENU_ADDCUSTOMER_ADDRESS = "app-customer-index_menu-addcustomer-address";
    public static final String CUSTOMER_INDEX_MENU_ADDCUSTOMER_MANUAL = "app-customer-index_menu-addcustomer-manual";
    public static final String CUSTOMER_INDEX_MENU_ADDCUSTOMER_CHOOSE_ADD = "app-customer-index_menu-addcustomer-choose_add";

    /**
     * The editdetail and leaddetail values return to a single dash between app-customer and the
     * area, then an underscore before the action.
     */
    public static final String CUSTOMER_EDITDETAIL_ADD ="app-customer-editdetail_add" ;
    public static final String CUSTOMER_EDITDETAIL_ADDSUCCESS = "app-customer-editdetail_addsuccess";
    public static final String CUSTOMER_EDITDETAIL_CREATE = "app-customer-editdetail_create";
    public static final String CUSTOMER_EDITDETAIL_CREATESUCCESS = "app-customer-editdetail_createsuccess";
    public static final String CUSTOMER_LEADDETAIL_SAVECLICK = "app-customer-leaddetail_saveclick";
    public static final String CUSTOMER_LEADDETAIL_VIEWFILE = "app-customer-leaddetail_viewfile";
    public static final String CUSTOMER_LEADDETAIL_SMS = "app-customer-leaddetail_sms";
    public static final String CUSTOMER_LEADDETAIL_PHONE = "app-customer-leaddetail_phone";
    /**
     * The three policy values use dashes only: app-customer-policy- followed by the action word.
     */
    public static final String CUSTOMER_POLICY_ADDPOLICY = "app-customer-policy-addpolicy";
    public static final String CUSTOMER_POLICY_DELPOLICY = "app-customer-policy-delpolicy";
    public static final String CUSTOMER_POLICY_SENDMSG = "app-customer-policy-sendmsg";

    public static final String CUSTOMER_DETAIL_FILE_CLICK ="app-customer-detail_file-click" ;
    public static final String CUSTOMER_DETAIL_FILE_EDIT_KEEP = "app-customer-detail_file-edit_keep";
    public static final String CUSTOMER_DETAIL_BOTTOMNAV_SENDCARD = "app-customer-detail_bottomnav_sendcard";
    public static final String CUSTOMER_ADDFOLLOW_KEEP = "app-customer-addfollow_keep";

    /**
     * This value and CUSTOMER_TIPS_BIRTH hold the same texts as CUSTOMER_TIPS_FESTIVAL_2 and
     * CUSTOMER_TIPS_BIRTH_2 further down. Because equals compares content, a value taken from
     * either field of a pair matches both.
     */
    public static final String CUSTOMER_TIPS_FESTIVAL = "app-customer-tips-festival";
    public static final String CUSTOMER_TIPS_BIRTH = "app-customer-tips-birth";
    public static final String CUSTOMER_DETAIL_VPLANCLICK = "app-customer-detail_vplanclick";
    public static final String CUSTOMER_DETAIL_POLICY_CLICK = "app-customer-detail_policy-click";
    public static final String CUSTOMER_DETAIL_BOTTOMNAV_MSG = "app-customer-detail_bottomnav-msg";
    public static final String CUSTOMER_DETAIL_BOTTOMNAV_VPLAN = "app-customer-detail_bottomnav_vplan";
    public static final String CUSTOMER_DETAIL_BOTTOMNAV_MOBILE = "app-customer-detail_bottomnav-mobile";
    public static final String CUSTOMER_DETAIL_BOTTOMNAV_INSURE = "app-customer-detail_bottomnav-insure";
    public static final String CUSTOMER_DETAIL_ADDFOLLOW_CLICK = "app-customer-detail_addfollow-click";
    public static final String CUSTOMER_DETAIL_TAGCLICK = "app-customer-detail_tagclick";
    public static final String CUSTOMER_READYLIST_ONE_MARK = "app-customer-readylist_one-mark";
    public static final String CUSTOMER_PAIDLIST_ONE_MARK = "app-customer-paidlist_one-mark";
    /**
     * Same text as CUSTOMER_TIPS_FESTIVAL above, so equals returns true between the two; the birth
     * pair on the next line behaves the same way.
     */
    public static final String CUSTOMER_TIPS_FESTIVAL_2 = "app-customer-tips-festival";
    public static final String CUSTOMER_TIPS_BIRTH_2 = "app-customer-tips-birth";
    public static final String CUSTOMER_DETAIL_MENU_DELUSER = "app-customer-detail_menu-deluser";
    public static final String CUSTOMER_DETAIL_SUPERLIST_ADD = "app-customer-detail_superlist_add";
    public static final String CUSTOMER_DETAIL_VPLANLIST_ADD = "app-customer-detail_vplanlist_add";
    public static final String CUSTOMER_TIPS_REPAID = "app-customer-tips-repaid";
    /**
     * SEND_BIRTHDAY_BLESSING, AD_ID and SHARE_ARTICLE_LIST_CLICK sit outside any section, and the
     * first two carry no app prefix.
     */
    public static final String SEND_BIRTHDAY_BLESSING = "send_birthday_blessing";

    public static final String AD_ID = "ad_id";

    public static final String SHARE_ARTICLE_LIST_CLICK = "app-share_article_list_click";

    /*
    --------------推荐-----------------
    */
    public static final String INDEX_BANNER = "app-index-banner";
    /**
     * Recommend-section values mix four forms: app- with dashes (app-index-tool), app- with an
     * underscore (app-index_21days), app_ throughout (the daily values), and no prefix at all
     * (INDEX_POPUP).
     */
    public static final String INDEX_TOOL = "app-index-tool";
    public static final String INDEX_21DAYS = "app-index_21days";
    public static final String INDEX_POPUP = "index_popup";
    /**
     * The headline values share app-headline_, so HEADLINE_SHOW and HEADLINE_MASTER_SHOW further
     * down fall under the same prefix.
     */
    public static final String HEADLINE_RECOMMEND_IDEA_CLICK = "app-headline_recommend_idea_click";
    public static final String HEADLINE_RECOMMEND_MASTER_CLICK = "app-headline_recommend_master_click";
    public static final String HEADLINE_MASTER_CLICK = "app-headline_master_click";
    public static final String HEADLINE_MASTER_ARTICLE_CLICK = "app-headline_master_article_click";
    public static final String DAILY_PRODUCT_CLICK = "app_daily_product_click";
    public static final String DAILY_ARTICLE_CLICK = "app_daily_article_click";
    public static final String DAILY_PHOTO_CLICK = "app_daily_photo_click";
    public static final String STUDY_INFORMATION = "app_study_information";
    public static final String HEADLINE_SHOW = "app-headline_show";
    public static final String HEADLINE_MASTER_SHOW = "app-headline_master_show";
    public static final String DAILY_NAME_CLICK = "app_daily_name_click";
    public static final String DAILY_TOP_TAB = "app_daily_top_tab";
    public static final String DAILY_CHARACTER_COPY = "app_daily_character_copy";
    public static final String DAILY_QUESTION_CLICK = "app_daily_question_click";
    public static final String DAILY_FORWARDING_ONEKEY_CLICK = "app_daily_forwarding_onekey_click";
    public static final String DAILY_OLD_HEADLINE_ENTER = "app_daily_old_headline_enter";
    public static final String DAILY_OLD_POSTER_ENTER = "app_daily_old_poster_enter";
    public static final String HEADLINE_IDEA_QUICK_SHARE = "app_headline_idea_quick_share";
    /**
     * These two values end in -reader after a dash, unlike READER_TAB_CHANGE and the other
     * app-reader- values later in the class.
     */
    public static final String RECOMMEND_READER = "app-recommend-reader";
    public static final String ARTICLELIST_READER = "app-articlelist-reader";

    /**
     * The novice and sale bonus groups each vary only the final word: show, click, close and get
     * for the first, and show, go and shut for the second.
     */
    public static final String NOVICE_BONUS_SHOW = "app-novice_bonus_show";
    public static final String NOVICE_BONUS_CLICK = "app-novice_bonus_click";
    public static final String NOVICE_BONUS_CLOSE = "app-novice_bonus_close";
    public static final String NOVICE_BONUS_GET = "app-novice_bonus_get";

    public static final String SALE_BONUS_SHOW = "app-sale_bonus_show";
    public static final String SALE_BONUS_GO = "app-sale_bonus_go";
    public static final String SALE_BONUS_SHUT = "app-sale_bonus_shut";

    //我的
    public static final String OWNER = "app_owner";
    /**
     * OWNER above is app_owner, while every other value in this group starts with app-owner-, so a
     * test for app-owner excludes it.
     */
    public static final String OWNER_CODE = "app-owner-code";
    public static final String OWNER_INVITE_FRIEND_SCAN = "app-owner-invite_friend-scan";
    public static final String OWNER_INVITE_FRIEND_SHARE = "app-owner-invite_friend-share";
    /**
     * OWNER_INVITE_FRIEND_SHARE_2 repeats the text of OWNER_INVITE_FRIEND_SHARE, so both fields
     * yield one name that cannot be told apart.
     */
    public static final String OWNER_INVITE_FRIEND_SHARE_2 = "app-owner-invite_friend-share";
    public static final String OWNER_SET = "app-owner-set";
    /**
     * The settings values add a third dash level under app-owner-set: checkupdate, aboutus,
     * clearcache and logout.
     */
    public static final String OWNER_SET_CHECKUPDATE = "app-owner-set-checkupdate";
    public static final String OWNER_SET_ABOUTUS = "app-owner-set-aboutus";
    public static final String OWNER_SET_CLEARCACHE = "app-owner-set-clearcache";
    public static final String OWNER_SET_LOGOUT = "app-owner-set-logout";
    public static final String OWNER_LIST = "app-owner-list";
    public static final String OWNER_NEWPOSITION_CLICK = "app-owner-newposition_click";
    public static final String OWNER_EXECUTORY = "app-owner-executory";
    public static final String OWNER_WITHDRAWABLE = "app-owner-withdrawable";
    public static final String OWNER_ADD_UP = "app-owner-add_up";

    /**
     * RECOMMEND and POSTER are single bare words without the app prefix that most other values
     * carry.
     */
    public static final String RECOMMEND = "recommend";
    public static final String POSTER = "poster";
    public static final String QUOTES_READ = "app_quotes_read";

    /**
     * The mystudy values share app-study_mystudy; STUDY_MEDAL_SHOW and STUDY_MYMEDAL fall outside
     * that prefix with app-study_ alone.
     */
    public static final String STUDY_MYSTUDY = "app-study_mystudy";
    public static final String STUDY_MYSTUDY_SHOW = "app-study_mystudy_show";
    public static final String STUDY_MEDAL_SHOW = "app-study_medal_show";
    public static final String STUDY_MYMEDAL = "app-study_mymedal";
    public static final String STUDY_MYSTUDY_QUESTION = "app-study_mystudy_question";
    public static final String STUDY_MYSTUDY_ANSWER = "app-study_mystudy_answer";
    public static final String STUDY_MYSTUDY_AT_ME = "app-study_mystudy_at_me";
    public static final String STUDY_MYSTUDY_COLLECTION_Q = "app-study_mystudy_collection_q";
    public static final String STUDY_MYSTUDY_COLLECTION_A = "app-study_mystudy_collection_a";
    public static final String STUDY_MYSTUDY_COLUMN = "app-study_mystudy_column";
    public static final String STUDY_MYSTUDY_MEDAL = "app-study_mystudy_medal";

    /**
     * From here the study values switch between app_study_, app-study_ and app-study-, so no
     * single prefix covers the whole study section.
     */
    public static final String STUDY_ESSENCE_DETAIL = "app_study_essence_detail";
    public static final String STUDY_COLUMN_CLICK = "app-study-column_click";
    public static final String STUDY_PLAY_NOW = "app-study-play_now";
    public static final String STUDY_QUESTION_TAB = "app-study-question_tab";
    //提问
    public static final String STUDY_ASK_CLICK = "app-study-ask_click";
    //提问 - 点击列表
    public static final String STUDY_QUESTION_LIST_CLICK = "app-study-question_list_click";
    //参与讨论
    public static final String STUDY_DISCUSS_CLICK = "app-study-discuss_click";
    //点击回顾
    public static final String STUDY_REVIEW_CLICK = "app-study-review_click";
    //点击上榜
    public static final String STUDY_SHANGLIST_CLICK = "app-study-shanglist_click";
    //点击分类
    public static final String STUDY_QUESTION_CLICK = "app-study-question_click";
    //讨论 - more
    public static final String STUDY_DISCUSS_MORE = "app-study-discuss_more";
    //搜索框
    public static final String STUDY_SEARCHBOX_SEARCH = "app-study-searchbox_search";
    /**
     * The search-result values keep the app-study- dash prefix of STUDY_SEARCHBOX_SEARCH, while
     * STUDY_SEARCH_CLICK further down uses app-study_.
     */
    public static final String STUDY_SEARCHRESULT_TAB = "app-study-searchresult_tab";
    public static final String STUDY_SEARCHRESULT_CLICK = "app-study-searchresult_click";
    public static final String STUDY_GOLDENCOACH_LIST_CLICK = "app-study-goldencoach-list_click";
    //点击赞赏
    public static final String STUDY_ZANSHANG_CLICK = "app-study-zanshang_click";
    //点击参与讨论
    public static final String STUDY_DISCUSS_SEND = "app-study-discuss_send";

    //问答更多分类
    public static final String STUDY_QUESTION_CLASS = "app-study-question_class";

    //学习-名师
    public static final String STUDY_TEACHERLIST_RECRUIT = "app-study-teacherlist_recruit";

    public static final String STUDY_TEACHERDETAIL_SUPPORT = "app-study-teacherdatail_support";

    public static final String STUDY_WENDA_AD = "app-study_wenda_ad";

    public static final String STUDY_CHANNEL_TOOL = "app-study-channel_tool";

    public static final String STUDY_COURSE_DETAIL_PV = "app-study_course_detail_pv";

    public static final String STUDY_COLUMN_DETAIL_PV = "app-study_column_detail_pv";

    public static final String STUDY_CHANNEL_RECOMMEND = "app-study-channel_recommend";

    /**
     * STUDY_QUESTION_DETAIL_BANNER is the one value in this stretch that uses app_ with
     * underscores throughout.
     */
    public static final String STUDY_QUESTION_DETAIL_BANNER = "app_study_question_detail_banner";

    //成为超级经纪人介绍 点击立即升级
    public static final String SUPER_MEMBER_CLICK = "app-super-member_click";

    // 点击 首页搜索框
    public static final String HOME_SEARCH_CLICK = "app_home_search_click";

    // 点击 热门搜索
    public static final String SEARCH_HOT_CLICK = "app_search_hot_click";

    // 点击 搜索结果
    public static final String SEARCH_RESULT_CLICK = "app_search_result_click";

    // 点击 更多
    public static final String SEARCH_VIEW_MORE = "app_search_view_more";

    // 搜索历史
    public static final String SEARCH_HISTORY = "app_search_history";

    // 搜索输入
    public static final String SEARCH_INPUT = "app-search_input";

    // 点击 搜索tab选项
    public static final String SEARCH_TAB_CLICK = "app_search_tab_click";

    // 点击 搜索结果
    public static final String SEARCHALL_RESULT_CLICK = "app_searchall_result_click";

    // 点击精选大图
    public static final String ESSENCE_LIST_BANNER_CLICK = "app_essence_list_banner_click";

    //视频保存点击 ： 我要备课
    public static final String ZHANYE_VIDEO_SAVE = "app_zhanye_video_save";

    //视频保存点击 ： 日更详情
    public static final String ZHANYE_DETAILS_VIDEO_SAVE = "app_zhanye_details_video_save";

    //视频保存点击 ： 我要备课全屏
    public static final String ZHANYE_FULLSCREEN_VIDEO_SAVE = "app_zhanye_fullscreen_video_save";

    /**
     * POSTER_TAB_CHANGE uses dashes between every word, while the poster values after the banner
     * comment below use app-poster_ or app_poster_.
     */
    public static final String POSTER_TAB_CHANGE = "app-poster-tab-change";


    /**
     * *************************超级通行证（海报工厂）相关打点************************
     */
    //用户主动切换海报分享模板
    public static final String POSTER_MODELCLICK = "app-poster_modelclick";

    //分享按钮点击
    public static final String POSTER_SHARE_CLICK = "app_poster_share_click";

    /**
     * This value reads app-post_ without the letters er, so a prefix test for app-poster does not
     * match it.
     */
    public static final String POST_DETAIL_DOWNLOAD = "app-post_detail_download";

    //点击进入 备课助手 海报单品tab
    public static final String POSTER_DETAIL_TAB = "app-poster_detail_tab";

    //换专员按钮点击
    public static final String CHANGE_COMPANY_CLICK = "app-change-company_click";

    //进入换专员
    public static final String CHANGE_COMPANY = "app-change-company";

    public static final String HEADLINE_MASTER_RECRUIT = "app-headline_master_recruit";

    public static final String POSTER_INFORMATION = "app-poster_information";

    public static final String POSTER_PRODUCT = "app-poster_product";

    public static final String POSTER_LOGIN = "app-poster_login";

    /**
     * The two watermark values and the sign button use app-poster- with a dash, unlike
     * POSTER_INFORMATION, POSTER_PRODUCT and POSTER_LOGIN above them.
     */
    public static final String POSTER_SIGN_WATERMARK = "app-poster-sign_watermark";

    public static final String POSTER_NAME_CARD_WATERMARK = "app-poster-name_card_watermark";

    public static final String POSTER_SLIDE_MORE = "app_poster_slide_more";

    public static final String POSTER_SIGN_BUTTON = "app-poster-sign_button";

    /**
     * The four elunch values share app-elunch- and differ only in the last word.
     */
    public static final String ELUNCH_INDEX = "app-elunch-index";

    public static final String ELUNCH_DETAIL = "app-elunch-detail";

    public static final String ELUNCH_WAIT = "app-elunch-wait";

    public static final String ELUNCH_FORWARD = "app-elunch-forward";

    public static final String DETAIL_LOGIN = "app-detail_login";

    public static final String DATA_COMPLETE = "app-data_complete";

    public static final String STUDY_SEARCH_CLICK = "app-study_search_click";

    public static final String WATERMARK_CONFIRM = "app-watermark_confirm";

    /**
     * ESTIMATE_PUBLICITY_REWARD carries no app prefix, like the err_ values at the end of the
     * class.
     */
    public static final String ESTIMATE_PUBLICITY_REWARD = "estimate_publicity_reward";

    /**
     * Most values from here to PUSH_OPENED come in pairs that differ only in the last word, such
     * as app-browser-opened and app-browser-closed, or app-to-background and app-to-foreground.
     */
    public static final String URL_CHANGED = "app-url-changed";

    public static final String BROWSER_OPENED = "app-browser-opened";

    public static final String BROWSER_CLOSED = "app-browser-closed";

    public static final String TO_BACKGROUND = "app-to-background";

    public static final String TO_FOREGROUND = "app-to-foreground";

    public static final String PUSH_REACHED = "app-push-reached";

    public static final String PUSH_OPENED = "app-push-opened";

    public static final String SCROLL_CLICK = "app-scroll_click";

    public static final String ARTICLE_READER_LIST_CLICK = "app-article_reader_list_click";

    /**
     * The three reset-phone values differ only in the word before _click: list, new and kefu.
     */
    public static final String RESET_PHONE_LIST_CLICK = "app-reset_phone_list_click";

    public static final String RESET_PHONE_NEW_CLICK = "app-reset_phone_new_click";

    public static final String RESET_PHONE_KEFU_CLICK = "app-reset_phone_kefu_click";

    public static final String WHO_SAW_ME = "app-who_saw_me";

    public static final String READ_DETAIL_ORIGINAL_CLICK = "app-read-detail_original-click";

    public static final String READ_DETAIL_ORIGINAL_FAVOR = "app-read-detail_original-favor";

    public static final String READER_TAB_CHANGE = "app-reader-tab-change";

    public static final String READER_QUICK_SHARE = "app-reader-quick-share";

    public static final String READER_QUOTELIST = "app-reader-quotelist";

    public static final String READER_ARTICLELIST = "app-reader-articlelist";

    /**
     * The share values share the app-share_ prefix followed by a single word, and SHARE_TYPEID
     * follows the same form.
     */
    public static final String SHARE_CLICK = "app-share_click";

    public static final String SHARE_CONFIRM = "app-share_confirm";

    public static final String SHARE_RESULT = "app-share_result";

    public static final String SHARE_TYPEID = "app-share_typeid";

    /**
     * These two use app-zhanye-, while the video-save values earlier use app_zhanye_, so a prefix
     * test has to cover both spellings.
     */
    public static final String ZHANYE_CLICK = "app-zhanye-click";

    public static final String ZHANYE_LOGAPP = "app-zhanye-logapp";

    /**
     * The vplan values mix app-vplan-, app-vplanlist- and app-vplan_, and VPLAN_LIST_TOOL uses
     * app_vplan_, so no one prefix covers them all.
     */
    public static final String VPLAN_CLICK = "app-vplan-click";

    public static final String VPLANLIST_CLICK = "app-vplanlist-click";

    public static final String VPLANLIST_LOGAPP = "app-vplanlist-logapp";

    public static final String VPLAN_SEARCH_CLICK = "app-vplan-search-click";

    public static final String VPLAN_PRODUCTCLICK = "app-vplan-productclick";

    public static final String VPLAN_SEARCHLIST_CLICK = "app-vplan-searchlist_click";

    public static final String VPLAN_SEARCH = "app-vplan-search";

    public static final String VPLAN_SEARCH_HISTORY = "app-vplan_search_history";

    public static final String VPLAN_SEARCH_HOT = "app-vplan_search_hot";

    public static final String VPLAN_LIST_TOOL = "app_vplan_list_tool";

    public static final String ONLINESERVICE = "app-onlineservice";

    /**
     * The seven search-box values share app-super-searchbox_ and differ in the final part.
     */
    public static final String SUPER_SEARCHBOX_CLICK = "app-super-searchbox_click";

    public static final String SUPER_SEARCHBOX_SEARCH = "app-super-searchbox_search";

    public static final String SUPER_SEARCHBOX_CANCEL = "app-super-searchbox_cancel";

    public static final String SUPER_SEARCHBOX_ENTER = "app-super-searchbox_enter";

    public static final String SUPER_SEARCHBOX_RESULT_CLICK = "app-super-searchbox_result_click";

    public static final String SUPER_SEARCHBOX_CLOSE = "app-super-searchbox_close";

    public static final String SUPER_SEARCHBOX_NORESULT = "app-super-searchbox_noresult";

    /**
     * The super values that follow alternate between app-super_ and app-super-, so code that
     * matches them must allow for both separators.
     */
    public static final String SUPER_INTRO = "app-super_intro";

    public static final String SUPER_ACTIVE_TAB = "app-super_active_tab";

    public static final String SUPER_INTRO_INDEX = "app-super_intro_index";

    public static final String SUPER_INDEXBANNER = "app-super-indexbanner";

    public static final String SUPER_SCREENING_CLASS = "app-super-screening_class";

    public static final String SUPER_SCREENING_COMPANY = "app-super-screening_company";

    public static final String SUPER_SCREENING_AGE = "app-super-screening_age";

    public static final String SUPER_COMMON_INDEX = "app-super_common_index";

    public static final String SUPER_COMMONGOOD_INDEX = "app-super_commongood_index";

    public static final String SUPER_SHOW = "app-super_show";

    public static final String SUPER_GOODSLIST = "app-super_goodslist";

    public static final String SUPER_GUACARDSHOW = "app-super-guacardshow";

    public static final String SUPER_GUACARDCLICK = "app-super-guacardclick";

    public static final String SUPER_NEWGOODS_INDEX = "app-super_newgoods_index";

    public static final String SUPER_LIMITTIME_INDEX = "app-super_limittime_index";

    /**
     * The worktime popup group varies only the last word: show, confirm and cancel.
     */
    public static final String POP_WORKTIME_SHOW = "app-pop_worktime_show";

    public static final String POP_WORKTIME_CONFIRM = "app-pop_worktime_confirm";

    public static final String POP_WORKTIME_CANCEL = "app-pop_worktime_cancel";

    /**
     * SCREENSHOT_SHOW and SCREENSHOT_EDIT stand apart from the four app-screenshot_edit_ values
     * below, which add a further word after edit.
     */
    public static final String SCREENSHOT_SHOW = "app-screenshot_show";

    public static final String SCREENSHOT_EDIT = "app-screenshot_edit";

    public static final String SCREENSHOT_EDIT_SHOW = "app-screenshot_edit_show";

    public static final String SCREENSHOT_EDIT_DOWNLOAD = "app-screenshot_edit_download";

    public static final String SCREENSHOT_EDIT_SHARE = "app-screenshot_edit_share";

    public static final String SCREENSHOT_EDIT_CANCEL = "app-screenshot_edit_cancel";

    /**
     * The feedback values split into a figure group (edit_show, confirm, cancel) and two plain
     * values ending in show and submit.
     */
    public static final String FEEDBACK_FIGURE_EDIT_SHOW = "app-feedback_figure_edit_show";

    public static final String FEEDBACK_FIGURE_CONFIRM = "app-feedback_figure_confirm";

    public static final String FEEDBACK_FIGURE_CANCEL = "app-feedback_figure_cancel";

    public static final String FEEDBACK_SHOW = "app-feedback_show";

    public static final String FEEDBACK_SUBMIT = "app-feedback_submit";

    /**
     * The iask values use app-iask- with a dash before a single action word.
     */
    public static final String IASK_QUESTCLICK = "app-iask-questclick";

    public static final String IASK_GONGGAOCLICK = "app-iask-gonggaoclick";

    public static final String IASK_MYANSWER = "app-iask-myanswer";

    public static final String IASK_BANNERCLICK = "app-iask-bannerclick";

    public static final String IASK_ZANCLICK = "app-iask-zanclick";

    /**
     * The studydetail values share app-studydetail-; STUDY_COURSELIST and the values after it
     * return to app-study-.
     */
    public static final String STUDYDETAIL_ZANCLICK = "app-studydetail-zanclick";

    public static final String STUDYDETAIL_TEACHERLIST = "app-studydetail-teacherlist";

    public static final String STUDYDETAIL_PLAYCLICK = "app-studydetail-playclick";

    public static final String STUDYDETAIL_PLAYSWITCH = "app-studydetail-playswitch";

    public static final String STUDYDETAIL_PLAYLISTCLICK= "app-studydetail-playlistclick";

    public static final String STUDYDETAIL_COLLECT= "app-studydetail-collect";

    public static final String STUDY_COURSELIST= "app-study-courselist";

    public static final String STUDY_QUICKPLAY = "app-study-quickplay";

    public static final String STUDY_COURSELIST_MYCOLLECT = "app-study-courselist-mycollect";

    public static final String STUDY_TEACHERLIST = "app-study-teacherlist";

    public static final String  STUDY_COACHES_DETAIL = "app-study-coaches-detail";

    /**
     * The error fields drop the upper-case naming used by the rest of the class: each field name
     * equals its own text, with no app prefix.
     */
    public static final String err_login = "err_login";//登录失败的错误统计

    public static final String err_reg = "err_reg";//注册失败的错误统计

    public static final String err_share = "err_share";//分享失败的错误统计

    public static final String err_pay = "err_pay";//支付失败的错误统计

    public static final String err_api_timeout = "err_api_timeout";//接口调用超时

    public static final String err_web_load = "err_web_load";//加载H5页面失败

    /**
     * This is the one error value that does not start with err_, so a test for that prefix leaves
     * it out.
     */
    public static final String init_datebase_error = "init_datebase_error";//数据库初始化失败

    public static final String err_mc_connection = "err_mc_connection";
}

package com.alveza.push;

/** Helper class that provides static access to the resources contained within the project */
public final class R {

    public static final class color {
        public static final int emui_color_gray_1 = 2131099828;
        public static final int emui_color_gray_10 = 2131099829;
        public static final int emui_color_gray_7 = 2131099830;
        private color() {}
    }

    public static final class drawable {
        public static final int jpush_btn_blue_bg = 2131231509;
        public static final int jpush_btn_grey_bg = 2131231510;
        public static final int jpush_cancel_btn_bg = 2131231511;
        public static final int jpush_close = 2131231512;
        public static final int jpush_ic_richpush_actionbar_back = 2131231513;
        public static final int jpush_ic_richpush_actionbar_divider = 2131231514;
        public static final int jpush_interstitial_bg = 2131231515;
        public static final int jpush_richpush_btn_selector = 2131231516;
        public static final int jpush_richpush_progressbar = 2131231517;
        private drawable() {}
    }

    public static final class id {
        public static final int actionbarLayoutId = 2131296356;
        public static final int banner = 2131296434;
        public static final int banner_content = 2131296436;
        public static final int bg_view = 2131296589;
        public static final int btn_countdown = 2131296623;
        public static final int btn_one = 2131296647;
        public static final int btn_parent_view = 2131296649;
        public static final int btn_two = 2131296667;
        public static final int content_view = 2131296820;
        public static final int countdown_container = 2131296825;
        public static final int enable_service_text = 2131296932;
        public static final int frame = 2131297048;
        public static final int image = 2131297115;
        public static final int image_close = 2131297118;
        public static final int image_only = 2131297119;
        public static final int image_small = 2131297120;
        public static final int imgRichpushBtnBack = 2131297124;
        public static final int imgView = 2131297125;
        public static final int img_bottom_close = 2131297134;
        public static final int img_top_close = 2131297168;
        public static final int margeview = 2131298262;
        public static final int popLayoutId = 2131298413;
        public static final int pushPrograssBar = 2131298451;
        public static final int rlRichpushTitleBar = 2131298546;
        public static final int text_content = 2131298975;
        public static final int text_title = 2131298978;
        public static final int tvRichpushTitle = 2131299061;
        public static final int wvPopwin = 2131299703;
        private id() {}
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131492919;
        public static final int hwpush_trans_activity = 2131493192;
        public static final int jpush_banner = 2131493320;
        public static final int jpush_full = 2131493321;
        public static final int jpush_interstitial = 2131493322;
        public static final int jpush_popwin_layout = 2131493323;
        public static final int jpush_webview_layout = 2131493324;
        private layout() {}
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 2131755539;
        public static final int hms_bindfaildlg_message = 2131755540;
        public static final int hms_bindfaildlg_title = 2131755541;
        public static final int hms_confirm = 2131755542;
        public static final int hms_is_spoof = 2131755543;
        public static final int hms_push_channel = 2131755544;
        public static final int hms_spoof_hints = 2131755545;
        public static final int jg_channel_name_p_default = 2131755630;
        public static final int jg_channel_name_p_high = 2131755631;
        public static final int jg_channel_name_p_low = 2131755632;
        public static final int jg_channel_name_p_min = 2131755633;
        public static final int push_cat_body = 2131756505;
        public static final int push_cat_head = 2131756506;
        public static final int system_default_channel = 2131756799;
        private string() {}
    }

    public static final class style {
        public static final int Base_Translucent = 2131820780;
        public static final int JPushDialogStyle = 2131820814;
        public static final int JPushTheme = 2131820815;
        private style() {}
    }

    private R() {}
}

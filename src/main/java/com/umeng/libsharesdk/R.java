package com.umeng.libsharesdk;

public final class R {
    private R() {
    }

    public static final class color {

        public static final int aweme_loading_view_background = 0x7f060027;
        public static final int aweme_loading_view_text_color = 0x7f060028;
        public static final int aweme_network_error_button_color = 0x7f060029;
        public static final int aweme_network_error_content_color = 0x7f06002a;
        public static final int aweme_network_error_dialog_bg = 0x7f06002b;
        public static final int aweme_network_error_title_color = 0x7f06002c;

        private color() {
        }
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int icon_web_authorize_titlebar_back = 0x7f080307;
        public static final int selector_web_authorize_titlebar_back = 0x7f080662;
        public static final int umeng_socialize_back_icon = 0x7f08077a;
        public static final int umeng_socialize_btn_bg = 0x7f08077b;
        public static final int umeng_socialize_copy = 0x7f08077c;
        public static final int umeng_socialize_copyurl = 0x7f08077d;
        public static final int umeng_socialize_delete = 0x7f08077e;
        public static final int umeng_socialize_edit_bg = 0x7f08077f;
        public static final int umeng_socialize_fav = 0x7f080780;
        public static final int umeng_socialize_menu_default = 0x7f080781;
        public static final int umeng_socialize_more = 0x7f080782;
        public static final int umeng_socialize_qq = 0x7f080783;
        public static final int umeng_socialize_qzone = 0x7f080784;
        public static final int umeng_socialize_share_music = 0x7f080785;
        public static final int umeng_socialize_share_video = 0x7f080786;
        public static final int umeng_socialize_share_web = 0x7f080787;
        public static final int umeng_socialize_wechat = 0x7f080788;
        public static final int umeng_socialize_wxcircle = 0x7f080789;
    }

    public static final class id {
        private id() {
        }

        public static final int cancel = 0x7f0901b4;
        public static final int open_header_view = 0x7f090841;
        public static final int open_loading_group = 0x7f090842;
        public static final int open_rl_container = 0x7f090843;
        public static final int progress_bar_parent = 0x7f09087c;
        public static final int root = 0x7f0909b1;
        public static final int socialize_image_view = 0x7f090a3e;
        public static final int socialize_text_view = 0x7f090a3f;
        public static final int tv_confirm = 0x7f090b4b;
        public static final int tv_content = 0x7f090b4c;
        public static final int tv_title = 0x7f090c9b;
        public static final int umeng_back = 0x7f090ce0;
        public static final int umeng_del = 0x7f090ce1;
        public static final int umeng_image_edge = 0x7f090ce2;
        public static final int umeng_share_btn = 0x7f090ce3;
        public static final int umeng_share_icon = 0x7f090ce4;
        public static final int umeng_socialize_follow = 0x7f090ce5;
        public static final int umeng_socialize_follow_check = 0x7f090ce6;
        public static final int umeng_socialize_share_bottom_area = 0x7f090ce7;
        public static final int umeng_socialize_share_edittext = 0x7f090ce8;
        public static final int umeng_socialize_share_titlebar = 0x7f090ce9;
        public static final int umeng_socialize_share_word_num = 0x7f090cea;
        public static final int umeng_socialize_titlebar = 0x7f090ceb;
        public static final int umeng_title = 0x7f090cec;
        public static final int umeng_web_title = 0x7f090ced;
        public static final int webView = 0x7f090d69;
    }

    public static final class layout {
        private layout() {
        }

        public static final int layout_open_loading_view = 0x7f0c02a6;
        public static final int layout_open_network_error_dialog = 0x7f0c02a7;
        public static final int layout_open_web_authorize = 0x7f0c02a8;
        public static final int socialize_share_menu_item = 0x7f0c0319;
        public static final int umeng_socialize_oauth_dialog = 0x7f0c034c;
        public static final int umeng_socialize_share = 0x7f0c034d;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f10006a;
        public static final int aweme_loading = 0x7f10007a;
        public static final int aweme_open_error_tips_cancel = 0x7f10007b;
        public static final int aweme_open_network_error_confirm = 0x7f10007c;
        public static final int aweme_open_network_error_tips = 0x7f10007d;
        public static final int aweme_open_network_error_title = 0x7f10007e;
        public static final int aweme_open_ssl_cancel = 0x7f10007f;
        public static final int aweme_open_ssl_continue = 0x7f100080;
        public static final int aweme_open_ssl_error = 0x7f100081;
        public static final int aweme_open_ssl_expired = 0x7f100082;
        public static final int aweme_open_ssl_mismatched = 0x7f100083;
        public static final int aweme_open_ssl_notyetvalid = 0x7f100084;
        public static final int aweme_open_ssl_ok = 0x7f100085;
        public static final int aweme_open_ssl_untrusted = 0x7f100086;
        public static final int aweme_open_ssl_warning = 0x7f100087;
        public static final int umeng_socialize_sharetodouban = 0x7f1007de;
        public static final int umeng_socialize_sharetolinkin = 0x7f1007df;
        public static final int umeng_socialize_sharetorenren = 0x7f1007e0;
        public static final int umeng_socialize_sharetosina = 0x7f1007e1;
        public static final int umeng_socialize_sharetotencent = 0x7f1007e2;
        public static final int umeng_socialize_sharetotwitter = 0x7f1007e3;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_UMDefault = 0x7f11021c;
        public static final int umeng_socialize_popup_dialog = 0x7f110359;
    }
}

package com.tortatix.ff;

public final class R {
    public static final class array {
        public static final int notice_type = 2130903041;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;
    }

    public static final class drawable {
        public static final int app_banner = 2131230810;
        public static final int app_icon = 2131230811;
        public static final int ff_webview_back = 2131230868;
        public static final int ff_webview_close = 2131230869;
        public static final int ff_webview_forward = 2131230870;
        public static final int ff_webview_refresh = 2131230871;
        public static final int notify_icon = 2131231191;
    }

    public static final class id {
        public static final int act_develop = 2131296262;
        public static final int act_unity = 2131296263;
        public static final int btn_achiv = 2131296304;
        public static final int btn_back = 2131296305;
        public static final int btn_close = 2131296306;
        public static final int btn_createRole = 2131296307;
        public static final int btn_forward = 2131296308;
        public static final int btn_google_chiv_ui = 2131296309;
        public static final int btn_info = 2131296310;
        public static final int btn_level = 2131296311;
        public static final int btn_login = 2131296312;
        public static final int btn_logout = 2131296313;
        public static final int btn_market = 2131296314;
        public static final int btn_naver = 2131296315;
        public static final int btn_notice = 2131296316;
        public static final int btn_notify = 2131296317;
        public static final int btn_pay = 2131296318;
        public static final int btn_push = 2131296319;
        public static final int btn_refesh = 2131296320;
        public static final int btn_share_fb = 2131296321;
        public static final int btn_share_line = 2131296322;
        public static final int btn_share_twitter = 2131296323;
        public static final int btn_webview = 2131296324;
        public static final int frag_unity = 2131296393;
        public static final int sp_notice = 2131297056;
        public static final int tab_feiliu = 2131297069;
        public static final int tab_login = 2131297070;
        public static final int tab_notify = 2131297071;
        public static final int tab_pay = 2131297072;
        public static final int tab_share = 2131297073;
        public static final int th_main = 2131297087;
        public static final int textView = 2131297082;
        public static final int txt_achiv = 2131297137;
        public static final int txt_appId = 2131297138;
        public static final int txt_channelId = 2131297139;
        public static final int txt_extra = 2131297140;
        public static final int txt_level = 2131297141;
        public static final int txt_log = 2131297142;
        public static final int txt_proId = 2131297143;
        public static final int txt_proName = 2131297144;
        public static final int txt_proNumber = 2131297145;
        public static final int txt_proPrice = 2131297146;
        public static final int txt_roleInfo = 2131297147;
        public static final int txt_serverId = 2131297148;
    }

    public static final class layout {
        public static final int act_develop = 2131492892;
        public static final int act_unity = 2131492893;
        public static final int activity_web_view = 2131492894;
        public static final int splashvideo = 2131493254;
    }

    public static final class string {
        public static final int app_name = 2131755052;
        public static final int notice_prompt = 2131755559;
        public static final int permission_do_not_open = 2131756071;
        public static final int permission_go_to_open = 2131756072;
        public static final int permission_goto_setting_message = 2131756073;
        public static final int permission_ok = 2131756074;
        public static final int permission_require_message = 2131756075;
        public static final int permission_resetting = 2131756076;
        public static final int permission_still_do_not_open = 2131756077;
        public static final int permission_title = 2131756078;
    }

    public static final class style {
        public static final int UnityThemeSelector = 2131820948;
    }
}

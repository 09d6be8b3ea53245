package com.ixvotec.game.messagebox;

public final class R {

    public static final class color {
        public static final int gamebox_tag_transparent = 2131361819;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230733;
        public static final int message_tag_card_one_btn = 2131230720;
        public static final int message_tag_card_one_des = 2131230721;
        public static final int message_tag_card_one_time = 2131230722;
        public static final int message_tag_card_one_title = 2131230723;
        public static final int message_tag_card_two_title = 2131230724;
        public static final int message_tag_content_btn_size = 2131230725;
        public static final int message_tag_content_des_size = 2131230726;
        public static final int message_tag_main_no_message_text_size = 2131230727;
        public static final int message_tag_reward_text_size = 2131230728;
        public static final int message_tag_tips_text_size = 2131230729;
        public static final int message_tag_title_text_size = 2131230730;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837569;
        public static final int message_tag_all_bg = 2130837577;
        public static final int message_tag_bule_loading = 2130837578;
        public static final int message_tag_button_bg = 2130837579;
        public static final int message_tag_button_click_bg = 2130837580;
        public static final int message_tag_button_selector = 2130837581;
        public static final int message_tag_card_background = 2130837582;
        public static final int message_tag_close_button = 2130837583;
        public static final int message_tag_failure = 2130837584;
        public static final int message_tag_icon_empty = 2130837585;
        public static final int message_tag_lc_button_w = 2130837586;
        public static final int message_tag_lc_button_w_pressed = 2130837587;
        public static final int message_tag_lc_button_w_selector = 2130837588;
        public static final int message_tag_loading_circle_big = 2130837589;
        public static final int message_tag_loading_circle_radar = 2130837590;
        public static final int message_tag_loading_circle_small = 2130837591;
        public static final int message_tag_no_net = 2130837592;
        public static final int message_tag_no_show = 2130837593;
        public static final int message_tag_no_wifi = 2130837594;
        public static final int message_tag_reddot = 2130837595;
        public static final int message_tag_success = 2130837596;
        public static final int message_tag_tips_bg = 2130837597;
        public static final int message_tag_title_bg = 2130837598;
        public static final int message_tag_web_title = 2130837599;
    }

    public static final class id {
        public static final int btn_choose_network = 2131492934;
        public static final int btn_open_wifi = 2131492935;
        public static final int btn_retry = 2131492936;
        public static final int card_b_image = 2131492927;
        public static final int click_button = 2131492925;
        public static final int close_button = 2131492946;
        public static final int content = 2131492920;
        public static final int description = 2131492940;
        public static final int down = 2131492937;
        public static final int imageView = 2131492939;
        public static final int image_content = 2131492938;
        public static final int lay_tips = 2131492943;
        public static final int loading_cicle = 2131492918;
        public static final int loading_layout = 2131492917;
        public static final int loading_tv = 2131492919;
        public static final int loading_view = 2131492930;
        public static final int msg_listview = 2131492912;
        public static final int msg_tag_none = 2131492913;
        public static final int msg_toast_image = 2131492915;
        public static final int msg_toast_text = 2131492916;
        public static final int no_net_icon = 2131492933;
        public static final int no_net_layout = 2131492931;
        public static final int props_content = 2131492923;
        public static final int props_description = 2131492942;
        public static final int props_imageView = 2131492941;
        public static final int reddot = 2131492926;
        public static final int rootview = 2131492911;
        public static final int text_one_line = 2131492921;
        public static final int text_two_line = 2131492922;
        public static final int time_textview = 2131492924;
        public static final int tips_layout = 2131492914;
        public static final int title_layout = 2131492944;
        public static final int title_textview = 2131492945;
        public static final int tv_no_net = 2131492932;
        public static final int viewflipper_layout = 2131492928;
        public static final int webview = 2131492948;
        public static final int webview_content = 2131492947;
    }

    public static final class layout {
        public static final int message_tag_activity_main = 2130903046;
        public static final int message_tag_ad_loading_view = 2130903047;
        public static final int message_tag_card_one = 2130903048;
        public static final int message_tag_card_two = 2130903049;
        public static final int message_tag_loading_view = 2130903050;
        public static final int message_tag_network_viewflip_layout = 2130903051;
        public static final int message_tag_no_net_choose_wifi_layout = 2130903052;
        public static final int message_tag_no_net_to_open_wifi_layout = 2130903053;
        public static final int message_tag_no_net_to_retry_layout = 2130903054;
        public static final int message_tag_open_message = 2130903055;
        public static final int message_tag_reward_view = 2130903056;
        public static final int message_tag_tips_show = 2130903057;
        public static final int message_tag_title = 2130903058;
        public static final int message_tag_web_content = 2130903059;
        public static final int message_tag_web_layout = 2130903060;
    }

    public static final class plurals {
        public static final int message_tag_time_desc_1_day = 2131165184;
        public static final int message_tag_time_desc_1_hour = 2131165185;
        public static final int message_tag_time_desc_6_day = 2131165186;
    }

    public static final class string {
        public static final int action_settings = 2131099748;
        public static final int hello_world = 2131099749;
        public static final int message_tag_ad_loading = 2131099718;
        public static final int message_tag_card_exchange_code_copy = 2131099719;
        public static final int message_tag_failed = 2131099720;
        public static final int message_tag_loading = 2131099750;
        public static final int message_tag_luck_skip_ad = 2131099721;
        public static final int message_tag_no_app_to_open_this = 2131099751;
        public static final int message_tag_no_yet = 2131099722;
        public static final int message_tag_success = 2131099723;
        public static final int message_tag_time_desc_5_min = 2131099724;
        public static final int message_tag_title_name = 2131099725;
        public static final int message_tag_webview_no_net_content = 2131099726;
        public static final int message_tag_webview_no_net_open_wifi = 2131099727;
        public static final int message_tag_webview_no_net_try_again = 2131099728;
        public static final int message_tag_webview_no_net_wifi_no_connect = 2131099729;
        public static final int message_tag_webview_no_network_choose_network = 2131099730;
        public static final int message_tag_webview_no_network_connect = 2131099731;
        public static final int title_activity_message_content = 2131099752;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296258;
        public static final int dialog = 2131296288;
        public static final int full_screen = 2131296289;
    }
}

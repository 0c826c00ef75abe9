package com.eldedex.idleballs.resources;

public final class R {
    public static final class string {
        public static final int app_name = 2131165291;
        public static final int mmadsdk_app_name = 2131165298;
    }
    
    public static final class layout {
        public static final int mobvista_interstitial_activity = 2130968616;
        public static final int mobvista_playercommon_player_view = 2130968617;
        public static final int mobvista_reward_activity_ad_end_hor = 2130968618;
        public static final int mobvista_reward_activity_ad_end_land = 2130968619;
        public static final int mobvista_reward_activity_mvrewardvideo = 2130968620;
    }
    
    public static final class id {
        public static final int mmadsdk_inline_video_mute_unmute_button = 2131623959;
        public static final int mmadsdk_inline_video_play_pause_button = 2131623960;
        public static final int mmadsdk_light_box_video_view = 2131623961;
        public static final int mmadsdk_vast_video_control_buttons = 2131623962;
        public static final int mobvista_interstitial_iv_close = 2131624158;
        public static final int mobvista_interstitial_pb = 2131624156;
        public static final int mobvista_interstitial_rl_close = 2131624157;
        public static final int mobvista_interstitial_wv = 2131624155;
        public static final int mobvista_playercommon_ll_loading = 2131624161;
        public static final int mobvista_playercommon_ll_sur_container = 2131624160;
        public static final int mobvista_playercommon_rl_root = 2131624159;
        public static final int mobvista_reward_end_hor = 2131624196;
        public static final int mobvista_reward_end_land = 2131624195;
        public static final int mobvista_reward_pb = 2131624197;
        public static final int mobvista_reward_rl_finish_close = 2131624194;
        public static final int mobvista_reward_sound_switch = 2131624192;
        public static final int mobvista_reward_tv_sound = 2131624191;
        public static final int mobvista_reward_vfpv = 2131624190;
        public static final int mobvista_reward_wv_screen = 2131624193;
        public static final int mobvista_rl_play_page = 2131624189;
        public static final int progressBar = 2131624135;
        public static final int reward_activity_ad_end_hor_des_rl = 2131624166;
        public static final int reward_activity_ad_end_hor_des_rl_colse = 2131624165;
        public static final int reward_activity_ad_end_hor_des_rl_cta = 2131624174;
        public static final int reward_activity_ad_end_hor_des_rl_des = 2131624172;
        public static final int reward_activity_ad_end_hor_des_rl_gray_line = 2131624173;
        public static final int reward_activity_ad_end_hor_des_rl_hot = 2131624167;
        public static final int reward_activity_ad_end_hor_des_rl_icon = 2131624169;
        public static final int reward_activity_ad_end_hor_des_rl_icon_bg = 2131624168;
        public static final int reward_activity_ad_end_hor_des_rl_star = 2131624171;
        public static final int reward_activity_ad_end_hor_des_rl_title = 2131624170;
        public static final int reward_activity_ad_end_hor_img_rl = 2131624162;
        public static final int reward_activity_ad_end_hor_img_rl_ad = 2131624164;
        public static final int reward_activity_ad_end_hor_img_rl_img = 2131624163;
        public static final int reward_activity_ad_end_land_des_rl = 2131624179;
        public static final int reward_activity_ad_end_land_des_rl_colse = 2131624181;
        public static final int reward_activity_ad_end_land_des_rl_cta = 2131624188;
        public static final int reward_activity_ad_end_land_des_rl_des = 2131624186;
        public static final int reward_activity_ad_end_land_des_rl_gray_line = 2131624187;
        public static final int reward_activity_ad_end_land_des_rl_hot = 2131624180;
        public static final int reward_activity_ad_end_land_des_rl_icon = 2131624183;
        public static final int reward_activity_ad_end_land_des_rl_icon_bg = 2131624182;
        public static final int reward_activity_ad_end_land_des_rl_star = 2131624185;
        public static final int reward_activity_ad_end_land_des_rl_title = 2131624184;
        public static final int reward_activity_ad_end_land_img_rl = 2131624176;
        public static final int reward_activity_ad_end_land_img_rl_ad = 2131624178;
        public static final int reward_activity_ad_end_land_img_rl_img = 2131624177;
        public static final int reward_activity_ad_end_land_shape = 2131624175;
    }
    
    public static final class drawable {
        public static final int mmadsdk_close = 2130837717;
        public static final int mmadsdk_expand_collapse = 2130837718;
        public static final int mmadsdk_fullscreen = 2130837719;
        public static final int mmadsdk_inline_video_progress_bar = 2130837720;
        public static final int mmadsdk_lightbox_down = 2130837721;
        public static final int mmadsdk_lightbox_replay = 2130837722;
        public static final int mmadsdk_mute_unmute = 2130837723;
        public static final int mmadsdk_no_sound = 2130837724;
        public static final int mmadsdk_pause = 2130837725;
        public static final int mmadsdk_play = 2130837726;
        public static final int mmadsdk_play_pause = 2130837727;
        public static final int mmadsdk_sound = 2130837728;
        public static final int mmadsdk_unfullscreen = 2130837729;
        public static final int mmadsdk_vast_close = 2130837730;
        public static final int mmadsdk_vast_opacity = 2130837731;
        public static final int mmadsdk_vast_replay = 2130837732;
        public static final int mmadsdk_vast_skip = 2130837733;
        public static final int mobvista_cm_backward = 2130837734;
        public static final int mobvista_cm_backward_disabled = 2130837735;
        public static final int mobvista_cm_backward_nor = 2130837736;
        public static final int mobvista_cm_backward_selected = 2130837737;
        public static final int mobvista_cm_end_animation = 2130837738;
        public static final int mobvista_cm_exits = 2130837739;
        public static final int mobvista_cm_exits_nor = 2130837740;
        public static final int mobvista_cm_exits_selected = 2130837741;
        public static final int mobvista_cm_forward = 2130837742;
        public static final int mobvista_cm_forward_disabled = 2130837743;
        public static final int mobvista_cm_forward_nor = 2130837744;
        public static final int mobvista_cm_forward_selected = 2130837745;
        public static final int mobvista_cm_head = 2130837746;
        public static final int mobvista_cm_highlight = 2130837747;
        public static final int mobvista_cm_progress = 2130837748;
        public static final int mobvista_cm_refresh = 2130837749;
        public static final int mobvista_cm_refresh_nor = 2130837750;
        public static final int mobvista_cm_refresh_selected = 2130837751;
        public static final int mobvista_cm_tail = 2130837752;
        public static final int mobvista_interstitial_close = 2130837753;
        public static final int mobvista_interstitial_over = 2130837754;
        public static final int mobvista_reward_activity_ad_end_land_des_rl_hot = 2130837755;
        public static final int mobvista_reward_close = 2130837756;
        public static final int mobvista_reward_download = 2130837757;
        public static final int mobvista_reward_end_close_shape_oval = 2130837758;
        public static final int mobvista_reward_end_land_shape = 2130837759;
        public static final int mobvista_reward_end_pager_logo = 2130837760;
        public static final int mobvista_reward_end_shape_bg = 2130837761;
        public static final int mobvista_reward_end_shape_oval = 2130837762;
        public static final int mobvista_reward_shape_btn = 2130837763;
        public static final int mobvista_reward_shape_end_pager = 2130837764;
        public static final int mobvista_reward_shape_progress = 2130837765;
        public static final int mobvista_reward_sound_close = 2130837766;
        public static final int mobvista_reward_sound_open = 2130837767;
        public static final int mobvista_video_common_full_star = 2130837768;
        public static final int mobvista_video_common_full_while_star = 2130837769;
        public static final int mobvista_video_common_half_star = 2130837770;
    }
    
    public static final class dimen {
        public static final int mmadsdk_ad_button_height = 2131230731;
        public static final int mmadsdk_ad_button_padding_left = 2131230732;
        public static final int mmadsdk_ad_button_width = 2131230733;
        public static final int mmadsdk_control_button_height = 2131230734;
        public static final int mmadsdk_control_button_max_width_height = 2131230858;
        public static final int mmadsdk_control_button_min_width_height = 2131230859;
        public static final int mmadsdk_control_button_width = 2131230735;
        public static final int mmadsdk_lightbox_bottom_margin = 2131230736;
        public static final int mmadsdk_lightbox_fullscreen_companion_top_margin = 2131230737;
        public static final int mmadsdk_lightbox_height = 2131230738;
        public static final int mmadsdk_lightbox_minimize_button_height = 2131230739;
        public static final int mmadsdk_lightbox_minimize_button_right_margin = 2131230740;
        public static final int mmadsdk_lightbox_minimize_button_top_margin = 2131230741;
        public static final int mmadsdk_lightbox_minimize_button_width = 2131230742;
        public static final int mmadsdk_lightbox_replay_button_height = 2131230743;
        public static final int mmadsdk_lightbox_replay_button_width = 2131230744;
        public static final int mmadsdk_lightbox_right_margin = 2131230745;
        public static final int mmadsdk_lightbox_top_margin = 2131230746;
        public static final int mmadsdk_lightbox_width = 2131230747;
        public static final int mmadsdk_mraid_resize_close_area_size = 2131230860;
    }
    
    public static final class color {
        public static final int mmadsdk_inline_video_controls_background = 2131558489;
        public static final int mmadsdk_lightbox_curtain_background = 2131558490;
        public static final int mobvista_interstitial_black = 2131558491;
        public static final int mobvista_interstitial_white = 2131558492;
        public static final int mobvista_reward_black = 2131558493;
        public static final int mobvista_reward_black_transparent = 2131558494;
        public static final int mobvista_reward_cta_color = 2131558495;
        public static final int mobvista_reward_end_pager_cta_color = 2131558496;
        public static final int mobvista_reward_gray = 2131558497;
        public static final int mobvista_reward_green = 2131558498;
        public static final int mobvista_reward_line_one_color = 2131558499;
        public static final int mobvista_reward_line_two_color = 2131558500;
        public static final int mobvista_reward_six_black_transparent = 2131558501;
        public static final int mobvista_reward_white = 2131558502;
    }
    
    public static final class style {
        public static final int AppBaseTheme = 2131296386;
        public static final int AppTheme = 2131296387;
        public static final int Presage_Theme_Transparent = 2131296453;
        public static final int Theme_MMTransparent = 2131296521;
    }
}

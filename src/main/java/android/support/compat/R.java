package android.support.compat;

public final class R {
    public static final class attr {
        public static final int font = 2130903184;
        public static final int fontProviderAuthority = 2130903186;
        public static final int fontProviderCerts = 2130903187;
        public static final int fontProviderFetchStrategy = 2130903188;
        public static final int fontProviderFetchTimeout = 2130903189;
        public static final int fontProviderPackage = 2130903190;
        public static final int fontProviderQuery = 2130903191;
        public static final int fontStyle = 2130903192;
        public static final int fontWeight = 2130903193;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034241;
        public static final int notification_icon_bg_color = 2131034242;
        public static final int ripple_material_light = 2131034254;
        public static final int secondary_text_default_material_light = 2131034256;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099754;
        public static final int compat_button_inset_vertical_material = 2131099755;
        public static final int compat_button_padding_horizontal_material = 2131099756;
        public static final int compat_button_padding_vertical_material = 2131099757;
        public static final int compat_control_corner_material = 2131099758;
        public static final int notification_action_icon_size = 2131099789;
        public static final int notification_action_text_size = 2131099790;
        public static final int notification_big_circle_margin = 2131099791;
        public static final int notification_content_margin_start = 2131099792;
        public static final int notification_large_icon_height = 2131099793;
        public static final int notification_large_icon_width = 2131099794;
        public static final int notification_main_column_padding_top = 2131099795;
        public static final int notification_media_narrow_margin = 2131099796;
        public static final int notification_right_icon_size = 2131099797;
        public static final int notification_right_side_padding_top = 2131099798;
        public static final int notification_small_icon_background_padding = 2131099799;
        public static final int notification_small_icon_size_as_large = 2131099800;
        public static final int notification_subtext_size = 2131099801;
        public static final int notification_top_pad = 2131099802;
        public static final int notification_top_pad_large_text = 2131099803;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165390;
        public static final int notification_bg = 2131165391;
        public static final int notification_bg_low = 2131165392;
        public static final int notification_bg_low_normal = 2131165393;
        public static final int notification_bg_low_pressed = 2131165394;
        public static final int notification_bg_normal = 2131165395;
        public static final int notification_bg_normal_pressed = 2131165396;
        public static final int notification_icon_background = 2131165397;
        public static final int notification_template_icon_bg = 2131165398;
        public static final int notification_template_icon_low_bg = 2131165399;
        public static final int notification_tile_bg = 2131165400;
        public static final int notify_panel_notification_icon_bg = 2131165401;
    }

    public static final class id {
        public static final int action_container = 2131230743;
        public static final int action_divider = 2131230745;
        public static final int action_image = 2131230746;
        public static final int action_text = 2131230753;
        public static final int actions = 2131230754;
        public static final int async = 2131230772;
        public static final int blocking = 2131230776;
        public static final int chronometer = 2131230796;
        public static final int forever = 2131230835;
        public static final int icon = 2131230839;
        public static final int icon_group = 2131230840;
        public static final int info = 2131230846;
        public static final int italic = 2131230848;
        public static final int line1 = 2131230852;
        public static final int line3 = 2131230853;
        public static final int normal = 2131230940;
        public static final int notification_background = 2131230941;
        public static final int notification_main_column = 2131230942;
        public static final int notification_main_column_container = 2131230943;
        public static final int right_icon = 2131230958;
        public static final int right_side = 2131230959;
        public static final int tag_transition_group = 2131230991;
        public static final int text = 2131230992;
        public static final int text2 = 2131230993;
        public static final int time = 2131230998;
        public static final int title = 2131230999;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296261;
    }

    public static final class layout {
        public static final int notification_action = 2131361850;
        public static final int notification_action_tombstone = 2131361851;
        public static final int notification_template_custom_big = 2131361858;
        public static final int notification_template_icon_group = 2131361859;
        public static final int notification_template_part_chronometer = 2131361863;
        public static final int notification_template_part_time = 2131361864;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131558495;
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624187;
        public static final int TextAppearance_Compat_Notification_Info = 2131624188;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624190;
        public static final int TextAppearance_Compat_Notification_Time = 2131624193;
        public static final int TextAppearance_Compat_Notification_Title = 2131624195;
        public static final int Widget_Compat_NotificationActionContainer = 2131624310;
        public static final int Widget_Compat_NotificationActionText = 2131624311;
    }
}

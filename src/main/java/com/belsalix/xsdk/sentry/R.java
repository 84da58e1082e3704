package com.belsalix.xsdk.sentry;

public final class R {
    private R() {}

    public static final class anim {
        public static int fragment_fast_out_extra_slow_in = 0x7f010025;

        private anim() {}
    }

    public static final class animator {
        public static int fragment_close_enter = 0x7f020003;
        public static int fragment_close_exit = 0x7f020004;
        public static int fragment_fade_enter = 0x7f020005;
        public static int fragment_fade_exit = 0x7f020006;
        public static int fragment_open_enter = 0x7f020007;
        public static int fragment_open_exit = 0x7f020008;

        private animator() {}
    }

    public static final class attr {
        public static int alpha = 0x7f040055;
        public static int font = 0x7f0401af;
        public static int fontProviderAuthority = 0x7f0401b1;
        public static int fontProviderCerts = 0x7f0401b2;
        public static int fontProviderFetchStrategy = 0x7f0401b3;
        public static int fontProviderFetchTimeout = 0x7f0401b4;
        public static int fontProviderPackage = 0x7f0401b5;
        public static int fontProviderQuery = 0x7f0401b6;
        public static int fontStyle = 0x7f0401b8;
        public static int fontVariationSettings = 0x7f0401b9;
        public static int fontWeight = 0x7f0401ba;
        public static int ttcIndex = 0x7f0403d5;

        private attr() {}
    }

    public static final class color {
        public static int androidx_core_ripple_material_light = 0x7f060028;
        public static int androidx_core_secondary_text_default_material_light = 0x7f060029;
        public static int notification_action_color_filter = 0x7f06013b;
        public static int notification_icon_bg_color = 0x7f06013c;
        public static int ripple_material_light = 0x7f060152;
        public static int secondary_text_default_material_light = 0x7f060154;

        private color() {}
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 0x7f0700c2;
        public static int compat_button_inset_vertical_material = 0x7f0700c3;
        public static int compat_button_padding_horizontal_material = 0x7f0700c4;
        public static int compat_button_padding_vertical_material = 0x7f0700c5;
        public static int compat_control_corner_material = 0x7f0700c6;
        public static int compat_notification_large_icon_max_height = 0x7f0700c7;
        public static int compat_notification_large_icon_max_width = 0x7f0700c8;
        public static int notification_action_icon_size = 0x7f0701f7;
        public static int notification_action_text_size = 0x7f0701f8;
        public static int notification_big_circle_margin = 0x7f0701f9;
        public static int notification_content_margin_start = 0x7f0701fa;
        public static int notification_large_icon_height = 0x7f0701fb;
        public static int notification_large_icon_width = 0x7f0701fc;
        public static int notification_main_column_padding_top = 0x7f0701fd;
        public static int notification_media_narrow_margin = 0x7f0701fe;
        public static int notification_right_icon_size = 0x7f0701ff;
        public static int notification_right_side_padding_top = 0x7f070200;
        public static int notification_small_icon_background_padding = 0x7f070201;
        public static int notification_small_icon_size_as_large = 0x7f070202;
        public static int notification_subtext_size = 0x7f070203;
        public static int notification_top_pad = 0x7f070204;
        public static int notification_top_pad_large_text = 0x7f070205;

        private dimen() {}
    }

    public static final class drawable {
        public static int notification_action_background = 0x7f0802fa;
        public static int notification_bg = 0x7f0802fb;
        public static int notification_bg_low = 0x7f0802fc;
        public static int notification_bg_low_normal = 0x7f0802fd;
        public static int notification_bg_low_pressed = 0x7f0802fe;
        public static int notification_bg_normal = 0x7f0802ff;
        public static int notification_bg_normal_pressed = 0x7f080300;
        public static int notification_icon_background = 0x7f080301;
        public static int notification_template_icon_bg = 0x7f080302;
        public static int notification_template_icon_low_bg = 0x7f080303;
        public static int notification_tile_bg = 0x7f080304;
        public static int notify_panel_notification_icon_bg = 0x7f080305;

        private drawable() {}
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 0x7f0a000f;
        public static int accessibility_custom_action_0 = 0x7f0a0011;
        public static int accessibility_custom_action_1 = 0x7f0a0012;
        public static int accessibility_custom_action_10 = 0x7f0a0013;
        public static int accessibility_custom_action_11 = 0x7f0a0014;
        public static int accessibility_custom_action_12 = 0x7f0a0015;
        public static int accessibility_custom_action_13 = 0x7f0a0016;
        public static int accessibility_custom_action_14 = 0x7f0a0017;
        public static int accessibility_custom_action_15 = 0x7f0a0018;
        public static int accessibility_custom_action_16 = 0x7f0a0019;
        public static int accessibility_custom_action_17 = 0x7f0a001a;
        public static int accessibility_custom_action_18 = 0x7f0a001b;
        public static int accessibility_custom_action_19 = 0x7f0a001c;
        public static int accessibility_custom_action_2 = 0x7f0a001d;
        public static int accessibility_custom_action_20 = 0x7f0a001e;
        public static int accessibility_custom_action_21 = 0x7f0a001f;
        public static int accessibility_custom_action_22 = 0x7f0a0020;
        public static int accessibility_custom_action_23 = 0x7f0a0021;
        public static int accessibility_custom_action_24 = 0x7f0a0022;
        public static int accessibility_custom_action_25 = 0x7f0a0023;
        public static int accessibility_custom_action_26 = 0x7f0a0024;
        public static int accessibility_custom_action_27 = 0x7f0a0025;
        public static int accessibility_custom_action_28 = 0x7f0a0026;
        public static int accessibility_custom_action_29 = 0x7f0a0027;
        public static int accessibility_custom_action_3 = 0x7f0a0028;
        public static int accessibility_custom_action_30 = 0x7f0a0029;
        public static int accessibility_custom_action_31 = 0x7f0a002a;
        public static int accessibility_custom_action_4 = 0x7f0a002b;
        public static int accessibility_custom_action_5 = 0x7f0a002c;
        public static int accessibility_custom_action_6 = 0x7f0a002d;
        public static int accessibility_custom_action_7 = 0x7f0a002e;
        public static int accessibility_custom_action_8 = 0x7f0a002f;
        public static int accessibility_custom_action_9 = 0x7f0a0030;
        public static int action_container = 0x7f0a003e;
        public static int action_divider = 0x7f0a0040;
        public static int action_image = 0x7f0a0041;
        public static int action_text = 0x7f0a0048;
        public static int actions = 0x7f0a0049;
        public static int async = 0x7f0a01d7;
        public static int blocking = 0x7f0a01e6;
        public static int chronometer = 0x7f0a020f;
        public static int dialog_button = 0x7f0a0243;
        public static int forever = 0x7f0a028c;
        public static int fragment_container_view_tag = 0x7f0a028e;
        public static int icon = 0x7f0a029f;
        public static int icon_group = 0x7f0a02a0;
        public static int info = 0x7f0a02b0;
        public static int italic = 0x7f0a02b9;
        public static int line1 = 0x7f0a02dd;
        public static int line3 = 0x7f0a02de;
        public static int normal = 0x7f0a0347;
        public static int notification_background = 0x7f0a0348;
        public static int notification_main_column = 0x7f0a0349;
        public static int notification_main_column_container = 0x7f0a034a;
        public static int right_icon = 0x7f0a0377;
        public static int right_side = 0x7f0a0378;
        public static int special_effects_controller_view_tag = 0x7f0a03ae;
        public static int tag_accessibility_actions = 0x7f0a03c8;
        public static int tag_accessibility_clickable_spans = 0x7f0a03c9;
        public static int tag_accessibility_heading = 0x7f0a03ca;
        public static int tag_accessibility_pane_title = 0x7f0a03cb;
        public static int tag_screen_reader_focusable = 0x7f0a03cf;
        public static int tag_transition_group = 0x7f0a03d1;
        public static int tag_unhandled_key_event_manager = 0x7f0a03d2;
        public static int tag_unhandled_key_listeners = 0x7f0a03d3;
        public static int text = 0x7f0a03d9;
        public static int text2 = 0x7f0a03da;
        public static int time = 0x7f0a03f3;
        public static int title = 0x7f0a03f4;
        public static int view_tree_lifecycle_owner = 0x7f0a044d;
        public static int view_tree_saved_state_registry_owner = 0x7f0a044f;
        public static int view_tree_view_model_store_owner = 0x7f0a0450;
        public static int visible_removing_fragment_view_tag = 0x7f0a0452;

        private id() {}
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 0x7f0b0022;

        private integer() {}
    }

    public static final class layout {
        public static int custom_dialog = 0x7f0d00b7;
        public static int notification_action = 0x7f0d0124;
        public static int notification_action_tombstone = 0x7f0d0125;
        public static int notification_template_custom_big = 0x7f0d012c;
        public static int notification_template_icon_group = 0x7f0d012d;
        public static int notification_template_part_chronometer = 0x7f0d0131;
        public static int notification_template_part_time = 0x7f0d0132;

        private layout() {}
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 0x7f1201dc;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 0x7f13019a;
        public static int TextAppearance_Compat_Notification_Info = 0x7f13019b;
        public static int TextAppearance_Compat_Notification_Line2 = 0x7f13019d;
        public static int TextAppearance_Compat_Notification_Time = 0x7f1301a0;
        public static int TextAppearance_Compat_Notification_Title = 0x7f1301a2;
        public static int Widget_Compat_NotificationActionContainer = 0x7f130297;
        public static int Widget_Compat_NotificationActionText = 0x7f130298;

        private style() {}
    }

    public static final class styleable {
        public static int[] ColorStateListItem = new int[] {
            android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, R.attr.alpha,
            0x7f040207
        };
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = new int[] {
            R.attr.fontProviderAuthority,
            R.attr.fontProviderCerts,
            R.attr.fontProviderFetchStrategy,
            R.attr.fontProviderFetchTimeout,
            R.attr.fontProviderPackage,
            R.attr.fontProviderQuery,
            0x7f0401b7
        };
        public static int[] FontFamilyFont = new int[] {
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            R.attr.font,
            R.attr.fontStyle,
            R.attr.fontVariationSettings,
            R.attr.fontWeight,
            R.attr.ttcIndex
        };
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int FontFamily_fontProviderSystemFontFamily = 6;
        public static int[] Fragment = new int[] {
            android.R.attr.name, android.R.attr.id, android.R.attr.tag
        };
        public static int Fragment_android_id = 1;
        public static int Fragment_android_name = 0;
        public static int Fragment_android_tag = 2;
        public static int[] FragmentContainerView = new int[] { android.R.attr.name, android.R.attr.tag };
        public static int FragmentContainerView_android_name = 0;
        public static int FragmentContainerView_android_tag = 1;
        public static int[] GradientColor = new int[] {
            android.R.attr.startColor,
            android.R.attr.endColor,
            android.R.attr.type,
            android.R.attr.centerX,
            android.R.attr.centerY,
            android.R.attr.gradientRadius,
            android.R.attr.tileMode,
            android.R.attr.centerColor,
            android.R.attr.startX,
            android.R.attr.startY,
            android.R.attr.endX,
            android.R.attr.endY
        };
        public static int[] GradientColorItem = new int[] { android.R.attr.color, android.R.attr.offset };
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;

        private styleable() {}
    }
}

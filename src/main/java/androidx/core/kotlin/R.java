package androidx.core.kotlin;

public final class R {
    private R() {
        super();
    }
    
    public static final class bool
    {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        
        private bool() {
            super();
        }
    }
    
    public static final class attr
    {
        public static final int font = 2130968783;
        public static final int fontProviderAuthority = 2130968785;
        public static final int fontProviderCerts = 2130968786;
        public static final int fontProviderFetchStrategy = 2130968787;
        public static final int fontProviderFetchTimeout = 2130968788;
        public static final int fontProviderPackage = 2130968789;
        public static final int fontProviderQuery = 2130968790;
        public static final int fontStyle = 2130968791;
        public static final int fontWeight = 2130968792;
        
        private attr() {
            super();
        }
    }
    
    public static final class color
    {
        public static final int notification_action_color_filter = 2131099827;
        public static final int notification_icon_bg_color = 2131099828;
        public static final int ripple_material_light = 2131099841;
        public static final int secondary_text_default_material_light = 2131099843;
        
        private color() {
            super();
        }
    }
    
    public static final class dimen
    {
        public static final int compat_button_inset_horizontal_material = 2131166038;
        public static final int compat_button_inset_vertical_material = 2131166039;
        public static final int compat_button_padding_horizontal_material = 2131166040;
        public static final int compat_button_padding_vertical_material = 2131166041;
        public static final int compat_control_corner_material = 2131166042;
        public static final int notification_action_icon_size = 2131166153;
        public static final int notification_action_text_size = 2131166154;
        public static final int notification_big_circle_margin = 2131166155;
        public static final int notification_content_margin_start = 2131166156;
        public static final int notification_large_icon_height = 2131166157;
        public static final int notification_large_icon_width = 2131166158;
        public static final int notification_main_column_padding_top = 2131166159;
        public static final int notification_media_narrow_margin = 2131166160;
        public static final int notification_right_icon_size = 2131166161;
        public static final int notification_right_side_padding_top = 2131166162;
        public static final int notification_small_icon_background_padding = 2131166163;
        public static final int notification_small_icon_size_as_large = 2131166164;
        public static final int notification_subtext_size = 2131166165;
        public static final int notification_top_pad = 2131166166;
        public static final int notification_top_pad_large_text = 2131166167;
        
        private dimen() {
            super();
        }
    }
    
    public static final class drawable
    {
        public static final int notification_action_background = 2131231009;
        public static final int notification_bg = 2131231010;
        public static final int notification_bg_low = 2131231011;
        public static final int notification_bg_low_normal = 2131231012;
        public static final int notification_bg_low_pressed = 2131231013;
        public static final int notification_bg_normal = 2131231014;
        public static final int notification_bg_normal_pressed = 2131231015;
        public static final int notification_icon_background = 2131231016;
        public static final int notification_template_icon_bg = 2131231017;
        public static final int notification_template_icon_low_bg = 2131231018;
        public static final int notification_tile_bg = 2131231019;
        public static final int notify_panel_notification_icon_bg = 2131231020;
        
        private drawable() {
            super();
        }
    }
    
    public static final class id
    {
        public static final int action_container = 2131296289;
        public static final int action_divider = 2131296291;
        public static final int action_image = 2131296292;
        public static final int action_text = 2131296298;
        public static final int actions = 2131296299;
        public static final int async = 2131296313;
        public static final int blocking = 2131296319;
        public static final int chronometer = 2131296369;
        public static final int forever = 2131296433;
        public static final int icon = 2131296458;
        public static final int icon_group = 2131296459;
        public static final int info = 2131296474;
        public static final int italic = 2131296476;
        public static final int line1 = 2131296518;
        public static final int line3 = 2131296519;
        public static final int normal = 2131296599;
        public static final int notification_background = 2131296600;
        public static final int notification_main_column = 2131296601;
        public static final int notification_main_column_container = 2131296602;
        public static final int right_icon = 2131296634;
        public static final int right_side = 2131296635;
        public static final int tag_transition_group = 2131296712;
        public static final int text = 2131296713;
        public static final int text2 = 2131296714;
        public static final int time = 2131296722;
        public static final int title = 2131296724;
        
        private id() {
            super();
        }
    }
    
    public static final class integer
    {
        public static final int status_bar_notification_info_maxnum = 2131361802;
        
        private integer() {
            super();
        }
    }
    
    public static final class layout
    {
        public static final int notification_action = 2131427435;
        public static final int notification_action_tombstone = 2131427436;
        public static final int notification_template_custom_big = 2131427443;
        public static final int notification_template_icon_group = 2131427444;
        public static final int notification_template_part_chronometer = 2131427448;
        public static final int notification_template_part_time = 2131427449;
        
        private layout() {
            super();
        }
    }
    
    public static final class string
    {
        public static final int status_bar_notification_info_overflow = 2131624134;
        
        private string() {
            super();
        }
    }
    
    public static final class style
    {
        public static final int TextAppearance_Compat_Notification = 2131689733;
        public static final int TextAppearance_Compat_Notification_Info = 2131689734;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689736;
        public static final int TextAppearance_Compat_Notification_Time = 2131689739;
        public static final int TextAppearance_Compat_Notification_Title = 2131689741;
        public static final int Widget_Compat_NotificationActionContainer = 2131689865;
        public static final int Widget_Compat_NotificationActionText = 2131689866;
        
        private style() {
            super();
        }
    }
    
    public static final class styleable
    {
        public static final int[] FontFamily;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        
        static {
            FontFamily = new int[] { 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790 };
            FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 2130968783, 2130968791, 2130968792 };
        }
        
        private styleable() {
            super();
        }
    }
}

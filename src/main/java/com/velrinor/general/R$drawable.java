package com.velrinor.general;

/**
 * Drawable ids use the 0x7f02 prefix, and the list is alphabetical apart from one late entry.
 */
public final class R$drawable {
        public static final int abbo_button_info=0x7f020000;
        public static final int abbo_button_paid2=0x7f020001;
        public static final int accessory_chevron=0x7f020002;
        /**
         * The 2x suffix is part of the resource name, so it is a separate drawable with its own
         * id.
         */
        public static final int accessory_chevron2x=0x7f020003;
        public static final int also_available_button_not_selected=0x7f020004;
        public static final int also_available_button_selected=0x7f020005;
        public static final int backicon=0x7f020006;
        public static final int bg_alert=0x7f020007;
        public static final int bg_gallery=0x7f020008;
        public static final int bg_hor_bottom=0x7f020009;
        public static final int bg_hor_top=0x7f02000a;
        public static final int bg_panel=0x7f02000b;
        public static final int bg_panel2x=0x7f02000c;
        public static final int bg_pop_arrow_down=0x7f02000d;
        public static final int bg_pop_arrow_left=0x7f02000e;
        public static final int bg_pop_arrow_right=0x7f02000f;
        public static final int bg_pop_arrow_up=0x7f020010;
        public static final int bg_search_mid=0x7f020011;
        public static final int bg_search_top=0x7f020012;
        public static final int bg_searchbar=0x7f020013;
        public static final int button_action=0x7f020014;
        public static final int button_appowr=0x7f020015;
        public static final int button_blank=0x7f020016;
        /**
         * The bookmark and bookmark remove buttons are separate ids, and both must be present for
         * the toggle.
         */
        public static final int button_bookmark=0x7f020017;
        public static final int button_bookmark_remove=0x7f020018;
        public static final int button_bookmarks_list=0x7f020019;
        public static final int button_close=0x7f02001a;
        public static final int button_download=0x7f02001b;
        public static final int button_email=0x7f02001c;
        public static final int button_facebook=0x7f02001d;
        public static final int button_help=0x7f02001e;
        public static final int button_index=0x7f02001f;
        public static final int button_info=0x7f020020;
        public static final int button_less=0x7f020021;
        public static final int button_less_webview=0x7f020022;
        public static final int button_more=0x7f020023;
        public static final int button_more_webview=0x7f020024;
        public static final int button_rect_blank=0x7f020025;
        public static final int button_rect_blank_large=0x7f020026;
        public static final int button_reload=0x7f020027;
        public static final int button_search=0x7f020028;
        /**
         * The sound off and sound on ids form a pair that is switched to show the current state.
         */
        public static final int button_sound_off=0x7f020029;
        public static final int button_sound_on=0x7f02002a;
        public static final int button_twitter=0x7f02002b;
        public static final int button_zoom_100=0x7f02002c;
        public static final int checkbox_checked=0x7f02002d;
        public static final int checkbox_unchecked=0x7f02002e;
        /** Drawables from facebook sdk
        */
        public static final int com_facebook_button_blue=0x7f02002f;
        public static final int com_facebook_button_blue_focused=0x7f020030;
        public static final int com_facebook_button_blue_normal=0x7f020031;
        public static final int com_facebook_button_blue_pressed=0x7f020032;
        public static final int com_facebook_button_check=0x7f020033;
        public static final int com_facebook_button_check_off=0x7f020034;
        public static final int com_facebook_button_check_on=0x7f020035;
        public static final int com_facebook_button_grey_focused=0x7f020036;
        public static final int com_facebook_button_grey_normal=0x7f020037;
        public static final int com_facebook_button_grey_pressed=0x7f020038;
        public static final int com_facebook_button_like=0x7f020039;
        public static final int com_facebook_button_like_background=0x7f02003a;
        public static final int com_facebook_button_like_background_selected=0x7f02003b;
        public static final int com_facebook_button_like_icon=0x7f02003c;
        public static final int com_facebook_button_like_icon_selected=0x7f02003d;
        public static final int com_facebook_button_like_pressed=0x7f02003e;
        public static final int com_facebook_button_like_selected=0x7f02003f;
        public static final int com_facebook_close=0x7f020040;
        public static final int com_facebook_inverse_icon=0x7f020041;
        public static final int com_facebook_list_divider=0x7f020042;
        public static final int com_facebook_list_section_header_background=0x7f020043;
        public static final int com_facebook_loginbutton_silver=0x7f020044;
        public static final int com_facebook_logo=0x7f020045;
        /**
         * This id has the highest value in the class, above view_now_button_selected.
         */
        public static final int com_facebook_picker_default_separator_color=0x7f020095;
        public static final int com_facebook_picker_item_background=0x7f020046;
        public static final int com_facebook_picker_list_focused=0x7f020047;
        public static final int com_facebook_picker_list_longpressed=0x7f020048;
        public static final int com_facebook_picker_list_pressed=0x7f020049;
        public static final int com_facebook_picker_list_selector=0x7f02004a;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f02004b;
        public static final int com_facebook_picker_list_selector_disabled=0x7f02004c;
        public static final int com_facebook_picker_magnifier=0x7f02004d;
        public static final int com_facebook_picker_top_button=0x7f02004e;
        public static final int com_facebook_place_default_icon=0x7f02004f;
        public static final int com_facebook_profile_default_icon=0x7f020050;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f020051;
        public static final int com_facebook_profile_picture_blank_square=0x7f020052;
        public static final int com_facebook_tooltip_black_background=0x7f020053;
        public static final int com_facebook_tooltip_black_bottomnub=0x7f020054;
        public static final int com_facebook_tooltip_black_topnub=0x7f020055;
        public static final int com_facebook_tooltip_black_xout=0x7f020056;
        public static final int com_facebook_tooltip_blue_background=0x7f020057;
        public static final int com_facebook_tooltip_blue_bottomnub=0x7f020058;
        public static final int com_facebook_tooltip_blue_topnub=0x7f020059;
        public static final int com_facebook_tooltip_blue_xout=0x7f02005a;
        public static final int com_facebook_top_background=0x7f02005b;
        public static final int com_facebook_top_button=0x7f02005c;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f02005d;
        /**
         * Every sign in image has a dark and a light variant for each state.
         */
        public static final int common_signin_btn_icon_dark=0x7f02005e;
        public static final int common_signin_btn_icon_disabled_dark=0x7f02005f;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020060;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020061;
        public static final int common_signin_btn_icon_disabled_light=0x7f020062;
        public static final int common_signin_btn_icon_focus_dark=0x7f020063;
        public static final int common_signin_btn_icon_focus_light=0x7f020064;
        public static final int common_signin_btn_icon_light=0x7f020065;
        public static final int common_signin_btn_icon_normal_dark=0x7f020066;
        public static final int common_signin_btn_icon_normal_light=0x7f020067;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020068;
        public static final int common_signin_btn_icon_pressed_light=0x7f020069;
        /**
         * This has the same name as the color id common_signin_btn_text_dark, but the two ids
         * differ.
         */
        public static final int common_signin_btn_text_dark=0x7f02006a;
        public static final int common_signin_btn_text_disabled_dark=0x7f02006b;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02006c;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02006d;
        public static final int common_signin_btn_text_disabled_light=0x7f02006e;
        public static final int common_signin_btn_text_focus_dark=0x7f02006f;
        public static final int common_signin_btn_text_focus_light=0x7f020070;
        public static final int common_signin_btn_text_light=0x7f020071;
        public static final int common_signin_btn_text_normal_dark=0x7f020072;
        public static final int common_signin_btn_text_normal_light=0x7f020073;
        public static final int common_signin_btn_text_pressed_dark=0x7f020074;
        public static final int common_signin_btn_text_pressed_light=0x7f020075;
        /**
         * There are two default images, one for landscape and one for portrait.
         */
        public static final int default_landscape=0x7f020076;
        public static final int default_portrait=0x7f020077;
        public static final int download_arrow=0x7f020078;
        public static final int drawing_canvas_brush=0x7f020079;
        public static final int finger=0x7f02007a;
        public static final int ic_launcher=0x7f02007b;
        /** Google Plus
        */
        public static final int ic_plusone_medium_off_client=0x7f02007c;
        public static final int ic_plusone_small_off_client=0x7f02007d;
        public static final int ic_plusone_standard_off_client=0x7f02007e;
        public static final int ic_plusone_tall_off_client=0x7f02007f;
        public static final int item_bookmark=0x7f020080;
        /**
         * These selectors go together with the selected and not selected ids further down.
         */
        public static final int kiosk_also_available_selector=0x7f020081;
        public static final int kiosk_bg=0x7f020082;
        public static final int kiosk_bg_phone=0x7f020083;
        public static final int kiosk_phone_menu_button=0x7f020084;
        public static final int kiosk_view_now_selector=0x7f020085;
        public static final int lg_logo=0x7f020086;
        public static final int lg_noicon=0x7f020087;
        public static final int loading_indicator=0x7f020088;
        public static final int menu_abbo_button=0x7f020089;
        public static final int menu_button=0x7f02008a;
        public static final int open_button=0x7f02008b;
        public static final int powered_by_google_dark=0x7f02008c;
        public static final int powered_by_google_light=0x7f02008d;
        public static final int price_button_info=0x7f02008e;
        public static final int selector_check=0x7f02008f;
        public static final int table_separator_white=0x7f020090;
        public static final int text_field_clear_btn=0x7f020091;
        public static final int video_full_screen=0x7f020092;
        public static final int view_now_button_not_selected=0x7f020093;
        public static final int view_now_button_selected=0x7f020094;
}

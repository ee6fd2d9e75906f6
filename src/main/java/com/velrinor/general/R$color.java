package com.velrinor.general;

/**
 * Color ids use the 0x7f09 prefix; resolve them through the resource lookup before drawing,
 * because the ids are not color values.
 */
public final class R$color {
        public static final int com_facebook_blue=0x7f090000;
        /** LikeBoxCountView
        */
        public static final int com_facebook_likeboxcountview_border_color=0x7f090001;
        public static final int com_facebook_likeboxcountview_text_color=0x7f090002;
        /** LikeButton
        */
        public static final int com_facebook_likebutton_text_color=0x7f090003;
        /** LikeView
        */
        public static final int com_facebook_likeview_text_color=0x7f090004;
        /** LoginButton
        */
        public static final int com_facebook_loginview_text_color=0x7f090005;
        public static final int com_facebook_picker_search_bar_background=0x7f090006;
        public static final int com_facebook_picker_search_bar_text=0x7f090007;
        /** UserSettingsFragment
        */
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f090008;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f090009;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f09000a;
        /**
         * Ids in this block are not strictly sorted, and the two common_signin_btn_text entries
         * sit far above their neighbours.
         */
        public static final int common_action_bar_splitter=0x7f09000b;
        public static final int common_signin_btn_dark_text_default=0x7f09000c;
        public static final int common_signin_btn_dark_text_disabled=0x7f09000d;
        public static final int common_signin_btn_dark_text_focused=0x7f09000e;
        public static final int common_signin_btn_dark_text_pressed=0x7f09000f;
        public static final int common_signin_btn_default_background=0x7f090010;
        public static final int common_signin_btn_light_text_default=0x7f090011;
        public static final int common_signin_btn_light_text_disabled=0x7f090012;
        public static final int common_signin_btn_light_text_focused=0x7f090013;
        public static final int common_signin_btn_light_text_pressed=0x7f090014;
        /**
         * These two share their names with two drawable ids but use different values, so the class
         * they come from decides which resource is loaded.
         */
        public static final int common_signin_btn_text_dark=0x7f090022;
        public static final int common_signin_btn_text_light=0x7f090023;
        public static final int wallet_bright_foreground_disabled_holo_light=0x7f090015;
        public static final int wallet_bright_foreground_holo_dark=0x7f090016;
        public static final int wallet_bright_foreground_holo_light=0x7f090017;
        public static final int wallet_dim_foreground_disabled_holo_dark=0x7f090018;
        public static final int wallet_dim_foreground_holo_dark=0x7f090019;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f09001a;
        public static final int wallet_dim_foreground_inverse_holo_dark=0x7f09001b;
        public static final int wallet_highlighted_text_holo_dark=0x7f09001c;
        public static final int wallet_highlighted_text_holo_light=0x7f09001d;
        public static final int wallet_hint_foreground_holo_dark=0x7f09001e;
        public static final int wallet_hint_foreground_holo_light=0x7f09001f;
        public static final int wallet_holo_blue_light=0x7f090020;
        public static final int wallet_link_text_light=0x7f090021;
        public static final int wallet_primary_text_holo_light=0x7f090024;
        public static final int wallet_secondary_text_holo_dark=0x7f090025;
}

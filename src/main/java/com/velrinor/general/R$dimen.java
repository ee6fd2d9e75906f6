package com.velrinor.general;

/**
 * Dimension ids resolve to sizes scaled for the device; never use the constant itself as a pixel
 * count.
 */
public final class R$dimen {
        public static final int com_facebook_likeboxcountview_border_radius=0x7f0a0000;
        public static final int com_facebook_likeboxcountview_border_width=0x7f0a0001;
        public static final int com_facebook_likeboxcountview_caret_height=0x7f0a0002;
        public static final int com_facebook_likeboxcountview_caret_width=0x7f0a0003;
        public static final int com_facebook_likeboxcountview_text_padding=0x7f0a0004;
        public static final int com_facebook_likeboxcountview_text_size=0x7f0a0005;
        public static final int com_facebook_likebutton_compound_drawable_padding=0x7f0a0006;
        public static final int com_facebook_likebutton_padding_bottom=0x7f0a0007;
        public static final int com_facebook_likebutton_padding_left=0x7f0a0008;
        public static final int com_facebook_likebutton_padding_right=0x7f0a0009;
        public static final int com_facebook_likebutton_padding_top=0x7f0a000a;
        public static final int com_facebook_likebutton_text_size=0x7f0a000b;
        public static final int com_facebook_likeview_edge_padding=0x7f0a000c;
        public static final int com_facebook_likeview_internal_padding=0x7f0a000d;
        public static final int com_facebook_likeview_text_size=0x7f0a000e;
        public static final int com_facebook_loginview_compound_drawable_padding=0x7f0a000f;
        public static final int com_facebook_loginview_padding_bottom=0x7f0a0010;
        public static final int com_facebook_loginview_padding_left=0x7f0a0011;
        public static final int com_facebook_loginview_padding_right=0x7f0a0012;
        public static final int com_facebook_loginview_padding_top=0x7f0a0013;
        public static final int com_facebook_loginview_text_size=0x7f0a0014;
        /** PlacePickerFragment
        */
        public static final int com_facebook_picker_place_image_size=0x7f0a0015;
        /**
         * There are three preset sizes, large, normal and small, one for each size a profile
         * picture view can take.
         */
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f0a0016;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f0a0017;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f0a0018;
        public static final int com_facebook_tooltip_horizontal_padding=0x7f0a0019;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f0a001a;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f0a001b;
        /**
         * This id has the highest value in the class even though it sits in the middle of the
         * list.
         */
        public static final int com_facebook_picker_divider_width=0x7f0a0047;
        /**
         * From here the app's own kiosk, page index and edition ids follow the library dimens.
         */
        public static final int image_gallery_margin=0x7f0a001c;
        public static final int kiosk_button_more_info_margin=0x7f0a001d;
        public static final int kiosk_button_size=0x7f0a001e;
        public static final int kiosk_cover_page_padding=0x7f0a001f;
        public static final int kiosk_edition_text_height=0x7f0a0020;
        public static final int kiosk_edition_thumbnail_height=0x7f0a0021;
        public static final int kiosk_edition_thumbnail_width=0x7f0a0022;
        public static final int kiosk_editions_button_arrow_less_margin_left=0x7f0a0023;
        public static final int kiosk_editions_button_arrow_margin_top=0x7f0a0024;
        public static final int kiosk_editions_button_arrow_more_margin_right=0x7f0a0025;
        public static final int kiosk_editions_button_close_margin_right=0x7f0a0026;
        public static final int kiosk_editions_button_close_margin_top=0x7f0a0027;
        public static final int kiosk_editions_header_height=0x7f0a0028;
        public static final int kiosk_free_editions_container_height=0x7f0a0029;
        public static final int kiosk_loading_indicator_bottom_margin=0x7f0a002a;
        public static final int kiosk_paid_editions_container_height=0x7f0a002b;
        public static final int kiosk_paid_editions_container_margin_top=0x7f0a002c;
        /**
         * Both the exact and the minimum size have their own id, so layouts can use either one.
         */
        public static final int kiosk_rect_button_height=0x7f0a002d;
        public static final int kiosk_rect_button_min_height=0x7f0a002e;
        public static final int kiosk_rect_button_min_width=0x7f0a002f;
        public static final int kiosk_rect_button_width=0x7f0a0030;
        public static final int kiosk_rect_large_button_margin_right=0x7f0a0031;
        public static final int kiosk_rect_large_button_margin_top=0x7f0a0032;
        public static final int loading_indicator_bottom_margin=0x7f0a0033;
        public static final int loading_indicator_size=0x7f0a0034;
        public static final int page_index_bookmark_height=0x7f0a0035;
        public static final int page_index_bookmark_margin_right=0x7f0a0036;
        public static final int page_index_bookmark_width=0x7f0a0037;
        public static final int page_index_height=0x7f0a0038;
        public static final int page_index_margin_bottom=0x7f0a0039;
        public static final int page_index_thumbnail_height=0x7f0a003a;
        public static final int page_index_thumbnail_width=0x7f0a003b;
        public static final int page_index_title_height=0x7f0a003c;
        public static final int page_index_title_width=0x7f0a003d;
        public static final int page_indicator_margin_bottom=0x7f0a003e;
        public static final int page_indicator_text_size=0x7f0a003f;
        public static final int search_viewer_thumbnail_height=0x7f0a0040;
        public static final int search_viewer_thumbnail_width=0x7f0a0041;
        public static final int ui_edition_button_margin_right=0x7f0a0042;
        public static final int ui_edition_button_margin_top=0x7f0a0043;
        /**
         * The minimum size and the resize text size come with the fixed edition button size.
         */
        public static final int ui_edition_button_min_size=0x7f0a0044;
        public static final int ui_edition_button_resize_text_size=0x7f0a0045;
        public static final int ui_edition_button_size=0x7f0a0046;
}

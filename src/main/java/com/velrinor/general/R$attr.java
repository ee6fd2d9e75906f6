package com.velrinor.general;

/**
 * Attribute ids are looked up in styled attribute sets; each one is declared once and shared by
 * every layout that uses its name.
 */
public final class R$attr {
        /** <p>May be a string value.
        */
        public static final int adSize=0x7f010000;
        /** <p>May be a string value.
        */
        public static final int adSizes=0x7f010001;
        /** <p>May be a string value.
        */
        public static final int adUnitId=0x7f010002;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int cameraBearing=0x7f010004;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int cameraTargetLat=0x7f010005;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int cameraTargetLng=0x7f010006;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int cameraTilt=0x7f010007;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int cameraZoom=0x7f010008;
        /** <p>Must be one of the following constant values.
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         * <tr><td><code>none</code></td><td>0</td><td>No map type specified.</td></tr>
         * <tr><td><code>normal</code></td><td>1</td><td>Normal map.</td></tr>
         * <tr><td><code>satellite</code></td><td>2</td><td>Satellite map.</td></tr>
         * <tr><td><code>terrain</code></td><td>3</td><td>Terrain map.</td></tr>
         * <tr><td><code>hybrid</code></td><td>4</td><td>Hybrid map.</td></tr>
         * </table>
        */
        public static final int mapType=0x7f010003;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int uiCompass=0x7f010009;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int uiRotateGestures=0x7f01000a;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int uiScrollGestures=0x7f01000b;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int uiTiltGestures=0x7f01000c;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int uiZoomControls=0x7f01000d;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int uiZoomGestures=0x7f01000e;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int useViewLifecycle=0x7f01000f;
        /** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int zOrderOnTop=0x7f010010;
        /**
         * These three attributes have no type note, so the accepted format is the one given in
         * their declarations.
         */
        public static final int overscroll_translation=0x7f010011;
        public static final int overscroll_animation_duration=0x7f010012;
        /**
         * The short names theme and style below are attribute ids that belong to this package
         * only.
         */
        public static final int theme=0x7f010013;
        /**  The environment attribute to use when launching the Wallet application. */
        public static final int environment=0x7f010014;
        /**  The fragment style to use to start the Wallet fragment. */
        public static final int fragmentStyle=0x7f010015;
        /**  The fragment mode to use to start the Wallet fragment. */
        public static final int fragmentMode=0x7f010016;
        /**  The type of the buy button to be shown (e.g. buy with google). */
        public static final int buyButtonAppearance=0x7f01001a;
        /**  The height of the buy button. */
        public static final int buyButtonHeight=0x7f010017;
        /**  The width of the buy button. */
        public static final int buyButtonWidth=0x7f010018;
        /**  The text of the buy button (e.g. Buy now, Pay). */
        public static final int buyButtonText=0x7f010019;
        /**  Specifies the theme of the masked wallet details fragment. */
        public static final int maskedWalletDetailsTextAppearance=0x7f01001b;
        /**  Specifies the header text color and size of the masked wallet details fragment. */
        public static final int maskedWalletDetailsHeaderTextAppearance=0x7f01001c;
        /**  Specifies the background of the masked wallet details fragment. */
        public static final int maskedWalletDetailsBackground=0x7f01001d;
        /**  Specifies the button text sizes and color of the masked wallet deitails fragment. */
        public static final int maskedWalletDetailsButtonTextAppearance=0x7f01001e;
        /**  Specifies the background of the button for the masked wallet details fragment. */
        public static final int maskedWalletDetailsButtonBackground=0x7f01001f;
        /**  Specifies the logo text color of the masked wallet details fragment. */
        public static final int maskedWalletDetailsLogoTextColor=0x7f010020;
        /**  Sets whether and how the logo should be displayed in the masked wallet details. */
        public static final int maskedWalletDetailsLogoImageType=0x7f010021;
        /** all widget */
        public static final int multi_select=0x7f010022;
        /**
         * The ids for the all widget group run in sequence up to style.
         */
        public static final int foreground_color=0x7f010023;
        public static final int object_id=0x7f010024;
        public static final int style=0x7f010025;
        /** LoginView */
        public static final int confirm_logout=0x7f010028;
        public static final int fetch_user_info=0x7f010029;
        public static final int login_text=0x7f01002a;
        public static final int logout_text=0x7f01002b;
        public static final int show_pictures=0x7f01002c;
        /** PickerFragment */
        public static final int extra_fields=0x7f01002d;
        public static final int show_title_bar=0x7f01002e;
        public static final int title_text=0x7f01002f;
        public static final int done_button_text=0x7f010030;
        public static final int title_bar_background=0x7f010031;
        public static final int done_button_background=0x7f010032;
        /** PlacePickerFragment */
        public static final int radius_in_meters=0x7f010033;
        public static final int results_limit=0x7f010034;
        public static final int search_text=0x7f010035;
        public static final int show_search_box=0x7f010036;
        /** ProfilePictureView */
        public static final int preset_size=0x7f010037;
        public static final int is_cropped=0x7f010038;
        /** Indicates the alignment of the text on the header row. */
        public static final int horizontal_alignment=0x7f010027;
        /** Indicates where the auxiliary view should be placed on the header row, start or end. */
        public static final int auxiliary_view_position=0x7f010026;
}

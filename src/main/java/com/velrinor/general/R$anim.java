package com.velrinor.general;

/**
 * Each constant is the integer id of one animation resource, passed to resource and transition
 * calls in place of a file name; the values are assigned at build time and can change when
 * resources are added or removed.
 */
public final class R$anim {
        /** Fade Animations
        */
        public static final int activity_fade_in=0x7f040000;
        /**
         * Ids in this class share the 0x7f04 prefix, so one id taken from another resource class
         * is never equal to any of these.
         */
        public static final int activity_fade_out=0x7f040001;
        public static final int in_fade=0x7f040002;
        /** Slide Animations
        */
        public static final int in_from_bottom=0x7f040003;
        public static final int in_from_left=0x7f040004;
        public static final int in_from_right=0x7f040005;
        public static final int in_from_top=0x7f040006;
        /** Zoom Animations
        */
        public static final int in_grow=0x7f040007;
        public static final int in_pop=0x7f040008;
        public static final int in_shrink=0x7f040009;
        public static final int out_fade=0x7f04000a;
        public static final int out_grow=0x7f04000b;
        public static final int out_pop=0x7f04000c;
        public static final int out_shrink=0x7f04000d;
        public static final int out_to_bottom=0x7f04000e;
        public static final int out_to_left=0x7f04000f;
        public static final int out_to_right=0x7f040010;
        public static final int out_to_top=0x7f040011;
        /**
         * The two phone kiosk entries sit apart from the in_ and out_ pairs and have no partner
         * ids of their own.
         */
        public static final int phone_kiosk_move_to_left=0x7f040012;
        public static final int phone_kiosk_move_to_right=0x7f040013;
}

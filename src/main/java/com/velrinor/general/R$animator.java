package com.velrinor.general;

/**
 * Animator ids use the 0x7f05 prefix and stay separate from the view animations in the anim class.
 */
public final class R$animator {
        /**
         * The ids come in in and out pairs, one pair for each flip direction.
         */
        public static final int in_flip_left=0x7f050000;
        public static final int in_flip_right=0x7f050001;
        public static final int out_flip_left=0x7f050002;
        public static final int out_flip_right=0x7f050003;
}

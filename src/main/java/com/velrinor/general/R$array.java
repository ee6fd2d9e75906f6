package com.velrinor.general;

/**
 * This class holds only one array id.
 */
public final class R$array {
        /**
         * Read with resource array lookups, not as an int.
         */
        public static final int pictosize_array=0x7f080000;
}

/*
 * Holds comparison-operator strings and three checks of whether a string reads as a number. Two of
 * them try a parse; the third uses a locale-aware parse that must consume the whole string.
 */
package com.velrinor.general.util;

import java.text.NumberFormat;
import java.text.ParsePosition;

public class NumberUtils {

    public static final String LESS_THAN = "<";

    public static final String LESS_OR_EQUALS = "<=";

    public static final String GREATER_THAN = ">";

    public static final String GREATER_OR_EQUALS = ">=";

    public static final String EQUALS = "=";

    public static final String NOT_EQUALS = "<>";

    /**
     * Any text that Float.parseFloat accepts counts, including exponents, NaN and Infinity, so
     * "1e3" is true.
     */
    public static boolean isFloat(String str) {
        try {
            Float.parseFloat(str);
        } catch (NumberFormatException ex) {
            return false;
        }
        return true;
    }

    /**
     * Out-of-range values fail like bad text: "3000000000" exceeds the int range and returns
     * false, and so does "1.0".
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            return false;
        }
        return true;
    }

    /**
     * Numeric only when the locale number format consumes the whole, non-empty string, e.g.
     * "12abc" stops at 2 of 5 characters and fails.
     */
    public static boolean isNumeric(String str) {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        // The emptiness check is needed because an empty string leaves the parse index at 0, which
        // would equal its length of 0.
        return !str.isEmpty() && str.length() == pos.getIndex();
    }
}

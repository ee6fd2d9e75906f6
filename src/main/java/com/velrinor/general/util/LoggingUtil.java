/*
 * Holds the shared log tags and the static logging entry points; logTest forwards its text to
 * logDebug under DEBUG_TAG.
 */
package com.velrinor.general.util;

public class LoggingUtil {

    private LoggingUtil() {}

    public static final String DEBUG_TAG = "mylayer";

    public static final String CACHING_TAG = "velrinorCaching";

    public static void logTest(String logData) {
        logDebug(DEBUG_TAG, logData);
    }

    public static void logError(Class clazz, String message) {
        clazz.getSimpleName();
    }

    public static void logDebug(String tag, String logData) {
    }
}

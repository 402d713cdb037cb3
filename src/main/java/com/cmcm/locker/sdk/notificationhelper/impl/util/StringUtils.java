/*
 * Static helpers that treat null like an empty value, so callers need no null check of their own.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.util;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, empty, or only whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        // The first non-whitespace char ends the scan with false, so " a " is not blank while ""
        // and "  " are.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns null into "" and anything else into its toString().
     */
    public static String nullStrToEmpty(Object str) {
        return str == null ? "" : str.toString();
    }
}

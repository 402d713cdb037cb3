/*
 * Accepts a tag and message and discards both.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.util;

public class LogUtil {

    public static void log(String tag, String print) {
        // Logging is disabled.
    }
}

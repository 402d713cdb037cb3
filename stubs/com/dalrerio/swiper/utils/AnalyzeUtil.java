/*
 * Stand-in for the analytics service: events are written to the log, nothing is sent.
 */
package com.dalrerio.swiper.utils;

import android.util.Log;

public class AnalyzeUtil {

    private static final String TAG = "AnalyzeUtil";

    public static void sendEventUI(String event) {
        Log.d(TAG, event);
    }

    public static void sendEventUI(String category, String action, String label) {
        Log.d(TAG, category + "/" + action + "/" + label);
    }
}

/*
 * Stand-in for the feedback upload service: the rate-us screen's feedback is written to the log, nothing is sent.
 */
package com.dalrerio.swipe.rate;

import android.util.Log;

import java.util.Map;

public class FeedbackReporter {

    private static final String TAG = "FeedbackReporter";

    public static void send(Map<String, String> feedback) {
        Log.d(TAG, String.valueOf(feedback));
    }
}

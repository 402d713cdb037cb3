package com.dalrerio.swipe.util;

import android.content.pm.ActivityInfo;

public class PhonePadUtils {

    private static PhonePadUtils sInstance;

    public static synchronized PhonePadUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PhonePadUtils();
        }
        return sInstance;
    }

    /**
     * Share of the screen width a setting dialog takes: 0.8 in portrait or unspecified (1080 px
     * gives 864 px), less in landscape where the screen is wide.
     */
    public float getDialogWidthRatio(int requestedOrientation) {
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                return 0.5f;
            default:
                return 0.8f;
        }
    }
}

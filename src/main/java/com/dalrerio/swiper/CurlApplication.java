package com.dalrerio.swiper;

import android.content.Context;
import android.os.Build;

import com.dalrerio.swipe.SwipeApplication;

/**
 * The application context under the name the swiper classes use: the same object as
 * {@link SwipeApplication#getAppContext()}.
 */
public class CurlApplication {

    private static final CurlApplication sInstance = new CurlApplication();

    public static CurlApplication getInstance() {
        return sInstance;
    }

    public Context getAppContext() {
        return SwipeApplication.getAppContext();
    }

    /**
     * Overlays cannot use TYPE_PHONE / TYPE_SYSTEM_ALERT above KitKat.
     */
    public boolean isNorSupportTypePhoneWindow() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }
}

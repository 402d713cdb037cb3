/*
 * Static access to the application context taken from the CurlApplication instance, its package
 * name, and one Handler on the main looper that is created on first use and shared by every
 * caller.
 */
package com.env;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalrerio.swiper.CurlApplication;

/**
 * The application context, a main-thread handler and the package name.
 */
public class MoEnvContextUtil {

    private static Handler sHandler;

    public static Context getContext() {
        return CurlApplication.getInstance().getAppContext();
    }

    /**
     * Synchronized so two threads calling it first cannot each create a handler.
     */
    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    public static String getPkgName() {
        return getContext().getPackageName();
    }
}

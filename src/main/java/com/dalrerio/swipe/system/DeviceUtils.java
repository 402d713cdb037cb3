/*
 * Static helpers: each model check compares Build.MODEL, ignoring case, against one fixed model
 * string, and the dimension conversions pass straight through to DimenUtils.
 */
package com.dalrerio.swipe.system;

import android.content.Context;
import android.os.Build;

import com.alterel.curlfloat.util.system.DimenUtils;

/**
 * Device model checks and the dimension helpers of the swipe settings screens.
 */
public class DeviceUtils {

    /**
     * Returns the model string exactly as the device reports it.
     */
    public static String GetPhoneModel() {
        return Build.MODEL;
    }

    public static boolean isGTP1000() {
        return "GT-P1000".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isZTEU985() {
        return "ZTE U985".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isGtS5830i() {
        return "GT-S5830i".equalsIgnoreCase(Build.MODEL);
    }

    public static int dip2px(Context context, float dp) {
        return DimenUtils.dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return DimenUtils.sp2px(context, sp);
    }
}

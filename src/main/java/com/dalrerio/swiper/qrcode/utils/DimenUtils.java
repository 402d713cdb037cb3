/*
 * Forwards dp-to-pixel conversion and screen width straight to the curlfloat DimenUtils, adding no
 * logic.
 */
package com.dalrerio.swiper.qrcode.utils;

import android.content.Context;

/**
 * Same as {@link com.alterel.curlfloat.util.system.DimenUtils}.
 */
public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        return com.alterel.curlfloat.util.system.DimenUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return com.alterel.curlfloat.util.system.DimenUtils.getScreenWidth(context);
    }
}

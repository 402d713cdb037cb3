package com.cm.base.util.system;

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

    public static int getScreenHeight(Context context) {
        return com.alterel.curlfloat.util.system.DimenUtils.getScreenHeight(context);
    }

    public static int getWindowWidth(Context context) {
        return com.alterel.curlfloat.util.system.DimenUtils.getWindowWidth(context);
    }
}

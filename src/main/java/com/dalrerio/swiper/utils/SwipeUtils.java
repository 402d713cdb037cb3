/*
 * Static helpers for views, bitmap decoding, system bar sizes and a stored record of opened
 * themes. The bar sizes and the theme record both go through CurlApplication's app context, so
 * they need that application instance to exist. The view helpers accept null and then do nothing
 * or return false.
 */
package com.dalrerio.swiper.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.alterel.configmanager.FlowConfigManager;
import com.dalrerio.swiper.CurlApplication;

public class SwipeUtils {

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isShown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static Bitmap getBitmapFromRes(Context context, int resId, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes at half width and half height, a quarter of the pixels.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    private static int getSystemDimen(String name) {
        Resources res = CurlApplication.getInstance().getAppContext().getResources();
        // Looks the dimension up by name in the framework's own resources. If it is missing the id
        // is 0 and the helper returns 0.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Adds the theme to the comma-separated list of themes the user has opened.
     */
    public static void recordUserOpenedTheme(int themeId) {
        FlowConfigManager config = FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext());
        String list = config.getRecordUserOpenedTheme();
        String id = String.valueOf(themeId);
        if (TextUtils.isEmpty(list)) {
            config.setRecordUserOpenedTheme(id);
        } else if (!("," + list + ",").contains("," + id + ",")) {
            config.setRecordUserOpenedTheme(list + "," + id);
        }
    }
}

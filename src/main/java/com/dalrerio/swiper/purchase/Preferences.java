/*
 * Stores string and boolean values by key in the app's private "preferences" shared-preferences
 * file, reached through the application context so callers need no Context of their own. Each
 * setter opens a fresh editor, puts one value and passes the editor to
 * SharePreferenceUtil.applyToEditor to be saved.
 */
package com.dalrerio.swiper.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterel.configmanager.SharePreferenceUtil;
import com.dalrerio.swipe.SwipeApplication;

/**
 * Plain key-value store for the rate-us keys ("key_is_show_star_us_dialog_guide",
 * "key_rate_us_content") in the private "preferences" file. There is no purchase check.
 */
public class Preferences {

    private static final String PREFER_FILE_NAME = "preferences";

    private static SharedPreferences getPreferences() {
        return SwipeApplication.getAppContext().getSharedPreferences(PREFER_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        SharePreferenceUtil.applyToEditor(editor);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        SharePreferenceUtil.applyToEditor(editor);
    }

    /**
     * Returns defValue when the key has never been written to this file.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }
}

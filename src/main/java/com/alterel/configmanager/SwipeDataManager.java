package com.alterel.configmanager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Swipe data (such as the recent app list) kept in the private "swipe_data" preferences.
 */
public class SwipeDataManager {

    private static final String CONFIG_PREFER_FILE_NAME = "swipe_data";

    private static SwipeDataManager mInstance;

    private SharedPreferences mshardPreferences = null;

    private SwipeDataManager(Context ctx) {
        mshardPreferences = ctx.getApplicationContext().getSharedPreferences(CONFIG_PREFER_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SwipeDataManager getInstanse(Context ctx) {
        if (mInstance == null) {
            mInstance = new SwipeDataManager(ctx);
        }
        return mInstance;
    }

    public String getStringValue(String key, String defaultValue) {
        return mshardPreferences.getString(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = mshardPreferences.edit();
        editor.putString(key, value);
        SharePreferenceUtil.applyToEditor(editor);
    }
}

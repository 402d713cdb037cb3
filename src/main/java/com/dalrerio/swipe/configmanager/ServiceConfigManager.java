package com.dalrerio.swipe.configmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterel.configmanager.SharePreferenceUtil;

/**
 * Service-side values (permanent notification switch, flashlight user flag, last memory clean)
 * kept in the private "service_config" preferences.
 */
public class ServiceConfigManager {

    private static final String CONFIG_PREFER_FILE_NAME = "service_config";

    private static ServiceConfigManager sInstance;

    private final SharedPreferences mSharedPreferences;

    private ServiceConfigManager(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSharedPreferences = appContext.getSharedPreferences(CONFIG_PREFER_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ServiceConfigManager getInstanse(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceConfigManager(context);
        }
        return sInstance;
    }

    /**
     * 1, 2 and 3 mean the permanent notification is on; 0 (the default) means off.
     */
    public int getPermanentNotifSwitch() {
        return mSharedPreferences.getInt("permanent_notif_switch", 0);
    }

    /**
     * -1 while undecided, 1 for a new user, 0 for an old one.
     */
    public int getIsLedLightNewUserFlag() {
        return mSharedPreferences.getInt("led_light_new_user_flag", -1);
    }

    public void setIsLedLightNewUserFlag(int flag) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("led_light_new_user_flag", flag);
        SharePreferenceUtil.applyToEditor(editor);
    }

    /**
     * Version code of an earlier installation this one replaced; 0 when there was none.
     */
    public int getPreInstAppVersionCode() {
        return mSharedPreferences.getInt("pre_inst_app_version_code", 0);
    }

    public long getLastCleanTime() {
        return mSharedPreferences.getLong("last_clean_time", 0);
    }

    public void setLastCleanTime(long time) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("last_clean_time", time);
        SharePreferenceUtil.applyToEditor(editor);
    }
}

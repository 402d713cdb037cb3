/*
 * Stores UI settings in a private SharedPreferences file named after the package name plus
 * "_ui_preferences", reached through a single shared instance. Reads and writes go through the
 * generic string getter and setter. The language pair uses them under one fixed key.
 */
package com.dalrerio.allapps.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterel.configmanager.SharePreferenceUtil;
import com.dalrerio.swipe.SwipeApplication;

/**
 * 保存UI配置信息
 */
public final class UIConfigManager {

	/**
	 * Created on the first getInstanse call and reused afterwards, so every caller shares one
	 * preferences handle.
	 */
	private static  UIConfigManager cmSharedPreferenceManager ;
	private String mSharedPreferenceName = null;
	private UIConfigManager(Context context){
		mSharedPreferenceName = new String(context.getPackageName() + "_ui_preferences");
		// The passed context only supplies the package name; the preferences file itself is opened
		// through the application context.
		mshardPreferences = SwipeApplication.getAppContext().getSharedPreferences(mSharedPreferenceName, Context.MODE_PRIVATE);
	}
	
	public static UIConfigManager getInstanse(Context context){
		if (cmSharedPreferenceManager == null){
			cmSharedPreferenceManager = new UIConfigManager(context.getApplicationContext());
		}
		return cmSharedPreferenceManager;
	}
	
	private SharedPreferences mshardPreferences = null; 


    public String getStringValue(String key, String defaultValue) {
        return getSharedPreference().getString(key, defaultValue);
    }

    /**
     * Builds an edit with one string and hands the editor to SharePreferenceUtil to be committed.
     */
    public void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(key, value);
        SharePreferenceUtil.applyToEditor(editor);
    }

    private SharedPreferences getSharedPreference() {
        return mshardPreferences;
    }
    
    /**
     * 最后一次语言
     * @param lauguage
     */
    public void setLastSystemLanguage(String lauguage){
    	this.setStringValue("last_system_lauguage", lauguage);
    }
    
    /**
     * 获取最后一次使用的语言
     * @return
     */
    public String getLastSystemLanguage(){
    	// Returns an empty default until setLastSystemLanguage has stored a value.
    	return this.getStringValue("last_system_lauguage", "");
    }
}

package com.alterel.configmanager;

import android.content.SharedPreferences;

public class SharePreferenceUtil {

    public static void applyToEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }
}

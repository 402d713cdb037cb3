/*
 * Detects the vendor ROM from Build fields and the ro.miui.ui.version.name system property, and
 * decides from this app's own ApplicationInfo flags whether the user should be guided to enable
 * auto-start. isAutoStartDisable is the only method that combines the others: it needs both isMiui
 * and isMiuiV5, then rules out system apps through isHaveAddToSystem before testing a flag bit.
 */
package com.alterel.curlfloat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ijinshan.notificationlib.notificationhelper.SystemProperties;

public class MiuiHelper {
    /**
     * 是否需要在自启动管理界面引导开启
     */
    public static boolean isAutoStartDisable(Context context) {
        boolean flag = false;
        if (isMiui() && isMiuiV5()) {
            // Android 4.4 以后自启标志位不同
            int auto_run_flag;
            // Bit 26 (1 << 26 = 67108864) is tested when SDK_INT is above 18, otherwise bit 30 (1
            // << 30 = 1073741824).
            if (Build.VERSION.SDK_INT > 18) {
                auto_run_flag = 1 << 26;
            } else{
                auto_run_flag = 1 << 30;
            }
            String pkgName = context.getPackageName();
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(
                        pkgName, 0);
                ApplicationInfo ai = pi.applicationInfo;
                // True only for a non-system app whose flags have the chosen bit set; a missing
                // package leaves the result false after the stack trace is printed.
                if (!isHaveAddToSystem(ai) && (ai.flags & auto_run_flag) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public static boolean isHaveAddToSystem(ApplicationInfo info) {
    	return (((info.flags) & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public static boolean isMiui() {
        // Matches when any one of five Build fields contains or equals a known marker; empty or
        // null fields are skipped by TextUtils.isEmpty before the string calls.
        if ((!TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toUpperCase()
                .contains("MIUI"))
                || (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL
                        .contains("MI-ONE"))
                || (!TextUtils.isEmpty(Build.DEVICE) && Build.DEVICE
                        .contains("mione"))
                || (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER
                        .equalsIgnoreCase("Xiaomi"))
                || (!TextUtils.isEmpty(Build.PRODUCT) && Build.PRODUCT
                        .contains("mione"))) {
            return true;
        }
        return false;
    }

    // miui5 标志是"V5"
    public static boolean isMiuiV5() {
        // The property is read with a fallback default, so an absent property compares unequal and
        // gives false; this match is case-sensitive.
        String miui_version = SystemProperties.get("ro.miui.ui.version.name",
                "UNKNOWN");
        if (miui_version.equals("V5")) {
            return true;
        }
        return false;
    }

    // miui6 标识 "V7"
    public static boolean isMiuiV6() {
        String miui_version = SystemProperties.get("ro.miui.ui.version.name",
                "UNKNOWN");
        if (miui_version.equalsIgnoreCase("V7")) {
            return true;
        }
        return false;
    }

    // miui7 标识 "V6"
    public static boolean isMiuiV7() {
        String miui_version = SystemProperties.get("ro.miui.ui.version.name",
                "unkonw");
        if (miui_version.equalsIgnoreCase("V6")) {
            return true;
        }
        return false;
    }
}

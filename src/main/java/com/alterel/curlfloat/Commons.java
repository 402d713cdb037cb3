/*
 * Static helpers with no state: screen width and dp-to-pixel conversion from the context's display
 * metrics, a single-color text span, activity resolution through PackageManager, sorting an
 * ApplicationInfo by its system flags, lookup of the default home package, and a match against
 * Build.MANUFACTURER. getLuncherName is the only method that calls another: it falls back to
 * getCurrentLaucherPackageName when PhoneModelUtils.isEMUI() is false.
 */
package com.alterel.curlfloat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.alterel.curlfloat.util.system.PhoneModelUtils;

public final class Commons {
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context mContext) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Colors the half-open range [start, end) of text; invalid indices make setSpan throw, and the
     * exclusive-exclusive flag leaves characters later inserted at either edge uncolored.
     */
    public static Spannable textColorFormat(String text, int textColor, int start, int end) {
        Spannable span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(textColor), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Returns false for a null intent, otherwise true only when PackageManager resolves it to some
     * activity with no extra flags.
     */
    public static boolean isIntentExist(Context context, Intent intent) {
        boolean bIsIntentExist = false;
        if (intent != null) {
            PackageManager localPackageManager = context.getPackageManager();
            if (localPackageManager.resolveActivity(intent, 0) != null) {
                bIsIntentExist = true;
            }
        }
        return bIsIntentExist;
    }

    /**
     * 用户程序
     */
    public static boolean isUserApp(ApplicationInfo ai) {
        if (ai != null) {
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                if ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 系统程序
     */
    public static boolean isSystemApp(ApplicationInfo ai) {
        boolean isSystemApp = false;
        if(ai != null) {
            if ((ai.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
                isSystemApp = true;
            }
            else if ((ai.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                isSystemApp = true;
            }
        }

        return isSystemApp;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: 25dp at
        // density 1.5 gives 37.5 + 0.5 = 38, not 37.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns null when the context, PackageManager or resolved package is missing, and the empty
     * string when no default home app is fixed, so callers can tell the two cases apart.
     */
    public static String getCurrentLaucherPackageName(Context c) {
        if (c == null) {
            return null;
        }
        PackageManager pm = c.getPackageManager();
        if (pm == null) {
            return null;
        }
        Intent localIntent = new Intent("android.intent.action.MAIN");
        localIntent.addCategory("android.intent.category.HOME");
        ResolveInfo resolveInfo = pm.resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null || resolveInfo.activityInfo == null || resolveInfo.activityInfo.packageName == null) {
            return null;
        }
        // 解析到系统选择器时没有确定的桌面
        if(resolveInfo.activityInfo.packageName.equals("android")) {
            return "";
        }
        return resolveInfo.activityInfo.packageName;
    }

    public static String getLuncherName(Context c) {
    	// A fixed package name is returned here without asking PackageManager.
    	if(PhoneModelUtils.isEMUI()) {
    		return "com.huawei.android.launcher";
    	}
    	return getCurrentLaucherPackageName(c);
    }

    public static boolean isMeizu() {
        return isManufacturerEqualTo("meizu");
    }

    /**
     * False when either the argument or Build.MANUFACTURER is empty; otherwise a case-insensitive
     * comparison, so "MEIZU" and "meizu" both match.
     */
    private static boolean isManufacturerEqualTo(String manufacturer) {
        return TextUtils.isEmpty(manufacturer)
                || TextUtils.isEmpty(Build.MANUFACTURER) ? false
                : Build.MANUFACTURER.equalsIgnoreCase(manufacturer);
    }
}

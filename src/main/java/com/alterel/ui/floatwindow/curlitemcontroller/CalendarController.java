/*
 * Opens the first installed and enabled calendar app from a fixed package list. Unlike the
 * calculator item, the constructor does not probe. A click acts only after checkExists(Context)
 * has run and found a package; until then isExists is null and a click does nothing. The probe
 * result and package name are static, so one probe serves every instance.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.R;

public class CalendarController extends SwitchItemController {
    public CalendarController() {
        mName = mContext.getString(R.string.tools_calendar);
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public void onClick() {

        // isExists stays null until checkExists has been called, so the click is ignored before
        // that.
        if (isExists != null && isExists && !TextUtils.isEmpty(sPkgName)) {
            isJjump = true;
            ComponentUtils.openApp(mContext, sPkgName);
        }
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_calendar);
    }

    @Override
    public int getCode() {
        return 7;
    }

    private static String sPkgName;
    static Boolean isExists = null;

    public static boolean checkExists(Context context) {

        // The first probe's result, positive or negative, is kept; later calls skip the package
        // lookups.
        if (null == isExists) {
            final String[] mPkgs = {"com.android.calendar", "com.google.android.calendar",
                                    "com.htc.calendar", "com.yulong.android.calendar", "com.lenovo.app.Calendar", "com.lenovo.calendar",};

            boolean isAvailable = false;
            // Packages are tried in array order, and the first one that is present and enabled is
            // chosen.
            for (String pkg : mPkgs) {
                if (getPkgAvailable(context, pkg)) {
                    sPkgName = pkg;
                    isAvailable = true;
                    break;
                }
            }
            isExists = isAvailable;

            return isAvailable;
        } else {
            return isExists;
        }
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.calendar;
    }

    /**
     * Returns false for a null context, an empty name, a package that cannot be found (the
     * exception is swallowed), or an app that is disabled.
     */
    public static boolean getPkgAvailable(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        boolean result = false;
        try {
            ApplicationInfo appInfo = null;
            PackageManager pm = context.getPackageManager();

            appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            // An installed app counts only if its enabled flag is set.
            result = appInfo == null ? false : appInfo.enabled;
        } catch (Exception e) {
        }
        return result;

    }
}

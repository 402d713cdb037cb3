/*
 * Opens the first installed calculator from a fixed package list. checkExists probes the list once
 * and keeps the result in the static isExists and the package in the static mPkgName, both shared
 * by every instance. A click opens that package through PackageUtils only when a calculator was
 * found.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.text.TextUtils;

import com.alterel.curlfloat.util.system.PackageUtils;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

public class CalcController extends SwitchItemController {
    public CalcController() {
        mName = mContext.getString(R.string.float_type_calc);
        // A probe that found nothing leaves mPkgName empty, but checkExists then returns the
        // cached false without probing again.
        if (TextUtils.isEmpty(mPkgName)){
            isExists = checkExists();
        }
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public void onClick() {
        super.onClick();
        // Needs both a positive cached result and a package name; otherwise a click does no more
        // than the superclass's onClick.
        if (isExists != null && isExists && !TextUtils.isEmpty(mPkgName)) {
            isJjump = true;
            PackageUtils.openApp(CurlApplication.getInstance().getAppContext(), mPkgName);
        }
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.float_type_calc);
    }

    @Override
    public int getCode() {
        return 6;
    }

    private static String mPkgName;
    static Boolean isExists = null;

    public static boolean checkExists() {

        // null means no probe has run yet. After the first probe, true or false, later calls
        // return the cached value, so a calculator installed later is not seen.
        if (null == isExists) {
            final String[] pkgs = {
                    "com.android.calculator2", "com.sec.android.app.popupcalculator",
                    "com.sec.android.app.calculator", "com.htc.calculator",
            };

            boolean isAvailable = false;
            // The list order sets priority, because the first available package wins and the loop
            // stops.
            for (String pkg : pkgs) {
                if (PackageUtils.getPkgAvailable(CurlApplication.getInstance().getAppContext(), pkg)) {
                    mPkgName = pkg;
                    isAvailable = true;
                    break;
                }
            }
            isExists = isAvailable;

            return isAvailable;
        }
        else {
            return isExists;
        }
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.calculator;
    }
}

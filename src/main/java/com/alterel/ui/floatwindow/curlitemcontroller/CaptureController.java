/*
 * Tool item with a constant state of 1 and code 53 whose click does nothing in this class. Its
 * package name is the fixed string "APPLICATION_CAPTURE_PKG" rather than an installed package.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import com.dalrerio.swiper.R;

/**
 * 截屏
 */
public class CaptureController extends SwitchItemController {
    public CaptureController() {
        mName = mContext.getString(R.string.tools_capture);
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public void onClick() {

    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_capture);
    }

    @Override
    public int getCode() {
        return 53;
    }

    @Override
    public String getPackageName() {
        // A fixed marker string, not a package that can be resolved through PackageManager.
        return "APPLICATION_CAPTURE_PKG";
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.capture;
    }
}
